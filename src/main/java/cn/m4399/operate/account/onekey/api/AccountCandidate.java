/*
 * An immutable record of one account offered for one-key login, holding its uid, username,
 * nickname, last login time and avatar as strings. onSelected hands the record back to
 * OneKeyLoginManager.
 */
package cn.m4399.operate.account.onekey.api;

import cn.m4399.operate.OneKeyLoginManager;

public class AccountCandidate {
  public final String username;
  public final String nick;
  public final String uid;
  public final String loginTime;
  public final String avatar;

  public AccountCandidate(String uid, String username, String nick, String loginTime, String avatar) {
    this.uid = uid;
    this.username = username;
    this.nick = nick;
    this.loginTime = loginTime;
    this.avatar = avatar;
  }

  public String uid() {
    return uid;
  }

  public String username() {
    return username;
  }

  public String nick() {
    return nick;
  }

  public String loginTime() {
    return loginTime;
  }

  public String avatar() {
    return avatar;
  }

  /**
   * Passes this exact object to the manager, so the caller does not look it up again by uid.
   */
  public void onSelected() {
    OneKeyLoginManager.getInstance().onAccountSelected(this);
  }
}

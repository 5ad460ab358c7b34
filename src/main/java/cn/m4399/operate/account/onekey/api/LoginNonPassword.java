package cn.m4399.operate.account.onekey.api;

import android.app.Activity;

import cn.m4399.operate.OneKeyLoginManager;

/**
 * The login auth manager.
 * <ol><lh>How to use:</lh>
 * <li>Follow me to find out how I do use:
 * {@link #isInited()},
 * {@link #init(Options, Client, OnResultListener)},
 * {@link #canSupport(OnResultListener)},
 * {@link #getPreLoginStatus()},
 * {@link #login(Activity, OnLoginFinishedListener, AccountNegotiation, LoginUiModel)}
 * </li>
 * </ol>
 */
public class LoginNonPassword {

  /**
   * The version name of SDK.
   *
   * @return the version name.
   */
  public static String getVersion() {
    return OneKeyLoginManager.getVersion();
  }

  /**
   * Query the login auth manager inited or not.
   *
   * @return true refer to inited, otherwise false.
   */
  public static boolean isInited() {
    // Every call delegates to the OneKeyLoginManager singleton; this class holds no state of its
    // own.
    return OneKeyLoginManager.getInstance().isInited();
  }

  /**
   * Init the login auth manager way.
   *
   * @param args The startup options for auth code.
   * @param who  The client who want use the login auth service.
   * @param ret  The callback to listen result.
   */
  public static void init(Options args, Client who, OnResultListener ret) {
    // The class doc lists the expected order: init, then canSupport and getPreLoginStatus, then
    // login.
    OneKeyLoginManager.getInstance().init(args, who, ret);
  }

  /**
   * Query the login auth manager is able to support the current devices or not.
   *
   * @param match The callback to get capability way.
   */
  public static void canSupport(OnResultListener match) {
    OneKeyLoginManager.getInstance().canSupport(match);
  }

  /**
   * Get the cached pre-login status.
   *
   * @return the cached pre-login status.
   */
  public static PreLoginStatus getPreLoginStatus() {
    // Returns the manager's cached status, not a fresh query.
    return OneKeyLoginManager.getInstance().getPreLoginStatus();
  }

  /**
   * Pop up the AccountNegotiation of accounts, the caller will be called when a login request
   * responded.
   *
   * @param caller The caller of login activity, to launch the login activity.
   * @param in     The callback to listen login result.
   * @param ui     The account negotiation.
   */
  public static void login(Activity caller, OnLoginFinishedListener in, AccountNegotiation ui) {
    // Uses a fresh LoginUiModel with its resource defaults, so no UI customisation applies.
    OneKeyLoginManager.getInstance().login(caller, in, ui, new LoginUiModel());
  }

  /**
   * Pop up the AccountNegotiation of accounts, the caller will be called when a login request
   * responded.
   *
   * @param caller The caller of login activity, to launch the login activity.
   * @param in     The callback to listen login result.
   * @param ui     The account negotiation.
   * @param mui    The UI model, to modify UI displayed.
   */
  public static void login(Activity caller, OnLoginFinishedListener in, AccountNegotiation ui, LoginUiModel mui) {
    // mui is passed through as given.
    OneKeyLoginManager.getInstance().login(caller, in, ui, mui);
  }
}

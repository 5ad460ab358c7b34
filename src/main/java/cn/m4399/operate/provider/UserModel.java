package cn.m4399.operate.provider;

import cn.m4399.operate.UserInfo;

/** The account under its provider-side name; LoginState is the full record. */
public class UserModel extends UserInfo {
    public int level;
}

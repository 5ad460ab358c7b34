package cn.m4399.operate;

/** The account's identity and session; LoginState is the full record. */
public class UserInfo extends User {
    public String accessToken;
    public String state;
    public String token;
    public String uid;
}

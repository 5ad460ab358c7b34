package cn.m4399.operate;

public class UserInfo {
    public String accessToken;
    public String state;
    public String token;
    public String uid;
}

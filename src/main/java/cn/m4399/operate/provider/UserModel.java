package cn.m4399.operate.provider;

public class UserModel {
    public String uid;
    public String state;
    public String accessToken;
    public int level;
}

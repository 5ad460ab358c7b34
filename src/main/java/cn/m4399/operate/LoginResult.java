package cn.m4399.operate;

public class LoginResult {
}

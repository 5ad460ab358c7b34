package cn.m4399.operate;

public class ApiUrls {
    public static String CAPTCHA;
}

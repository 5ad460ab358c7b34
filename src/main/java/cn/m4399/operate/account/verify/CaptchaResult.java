package cn.m4399.operate.account.verify;

public class CaptchaResult {
    public String captcha() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.account.verify;

/** The captcha the user typed, sent back with the sign-in request. */
public class CaptchaResult {
    private final String captcha;

    public CaptchaResult(String captcha) {
        this.captcha = captcha;
    }

    public String captcha() { return captcha; }
}

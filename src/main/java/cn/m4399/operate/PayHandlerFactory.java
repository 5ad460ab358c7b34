package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

/** The captcha payment behind the SMS-captcha page. */
public class PayHandlerFactory {
    public static SmsCaptchaPresenter create(FragmentActivity activity, int payType) {
        return new SmsCaptchaPresenter.Factory().create(activity, payType);
    }
}

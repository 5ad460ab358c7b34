package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class PayHandlerFactory {
    public static SmsCaptchaPresenter create(FragmentActivity fragmentActivity, int i) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class PaymentProviders {

    public interface Creator {
        SmsCaptchaPresenter create(FragmentActivity fragmentActivity, int i);
    }
}

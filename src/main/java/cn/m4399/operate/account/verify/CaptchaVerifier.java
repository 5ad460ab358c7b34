package cn.m4399.operate.account.verify;

import android.app.Activity;
import cn.m4399.operate.ResultCallback;

public class CaptchaVerifier {
    public CaptchaVerifier() {}
    public void verify(Activity activity, LayerNode layerNode, String string, ResultCallback<CaptchaResult> resultCallback) { throw new UnsupportedOperationException("m4399"); }
}

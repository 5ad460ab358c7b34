package cn.m4399.operate.account;

import android.app.Activity;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResultCallback;

public class OauthVerifier {
    public OauthVerifier() {}
    public void verify(Activity activity, OauthModel oauthModel, ResultCallback<LoginState> resultCallback) { throw new UnsupportedOperationException("m4399"); }
}

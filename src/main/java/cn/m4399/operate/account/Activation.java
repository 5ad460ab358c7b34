package cn.m4399.operate.account;

import android.app.Activity;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResultCallback;

public class Activation {
    public Activation() {}
    public void activate(Activity activity, LoginState loginState, ResultCallback<LoginState> resultCallback) { throw new UnsupportedOperationException("m4399"); }
}

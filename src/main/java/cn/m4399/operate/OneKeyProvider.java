package cn.m4399.operate;

import android.app.Activity;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

public interface OneKeyProvider {
    void init(OneKeyConfig oneKeyConfig, OnResultListener onResultListener);
    boolean isInitialized();
    void login(Activity activity, OneKeyConfig oneKeyConfig, LoginUiModel loginUiModel, OnLoginFinishedListener onLoginFinishedListener, AccountNegotiation accountNegotiation);
    void loginWithUsername(String string);
    String name();
    void preLogin(OnResultListener onResultListener);
    PreLoginStatus preLoginStatus();
}

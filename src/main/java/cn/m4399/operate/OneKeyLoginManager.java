package cn.m4399.operate;

import android.app.Activity;
import cn.m4399.operate.account.onekey.api.AccountCandidate;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.Client;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.Options;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;

public class OneKeyLoginManager {
    public void canSupport(OnResultListener onResultListener) { throw new UnsupportedOperationException("m4399"); }
    public static OneKeyLoginManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public PreLoginStatus getPreLoginStatus() { throw new UnsupportedOperationException("m4399"); }
    public static String getVersion() { throw new UnsupportedOperationException("m4399"); }
    public void init(Options options, Client client, OnResultListener onResultListener) { throw new UnsupportedOperationException("m4399"); }
    public boolean isInited() { throw new UnsupportedOperationException("m4399"); }
    public void login(Activity activity, OnLoginFinishedListener onLoginFinishedListener, AccountNegotiation accountNegotiation, LoginUiModel loginUiModel) { throw new UnsupportedOperationException("m4399"); }
    public void onAccountSelected(AccountCandidate accountCandidate) { throw new UnsupportedOperationException("m4399"); }
}

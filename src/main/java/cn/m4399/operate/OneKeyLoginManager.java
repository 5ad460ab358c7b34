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

/** The one-key login (LoginNonPassword): init, pre-login and login through the operator's provider. */
public class OneKeyLoginManager {
    public static final String VERSION = "1.0.0";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final OneKeyLoginCenter center = OneKeyLoginCenter.getInstance();

    public static OneKeyLoginManager getInstance() { return INSTANCE; }

    public static String getVersion() { return VERSION; }

    /** Starts the operator's service and fetches the phone number; the listener hears the outcome. */
    public void init(Options options, Client client, OnResultListener listener) {
        center.client = client == null ? new Client() : client;
        center.currentProvider().init(center.config, listener);
    }

    public boolean isInited() {
        return center.provider != null && center.provider.isInitialized();
    }

    /** Whether this device's number can sign in: a pre-login answers 0 when it can. */
    public void canSupport(OnResultListener listener) {
        center.currentProvider().preLogin(listener);
    }

    /** The last pre-login, or null before one answered. */
    public PreLoginStatus getPreLoginStatus() {
        return center.currentProvider().preLoginManager.status == null ? null : center.currentProvider().preLoginStatus();
    }

    public void login(Activity activity, OnLoginFinishedListener listener, AccountNegotiation negotiation, LoginUiModel ui) {
        center.listener = listener;
        center.currentProvider().login(activity, center.config, ui, listener, negotiation);
    }

    /** Signs in with the account picked among the phone's accounts. */
    public void onAccountSelected(AccountCandidate candidate) {
        center.currentProvider().loginWithUsername(candidate.uid());
    }
}

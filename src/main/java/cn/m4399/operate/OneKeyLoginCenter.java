package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.Client;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.wo.WoAccountProvider;

/** The one-key login's state: the client, the operator's provider and the login's listener. */
public class OneKeyLoginCenter {
    private static final OneKeyLoginCenter INSTANCE = new OneKeyLoginCenter();

    Client client = new Client();
    OneKeyConfig config = new OneKeyConfig();
    WoAccountProvider provider;
    OnLoginFinishedListener listener;

    public static OneKeyLoginCenter getInstance() { return INSTANCE; }

    public String clientId() { return client.id(); }

    /** The operator's provider; Unicom's is the one there is. */
    public WoAccountProvider currentProvider() {
        if (provider == null) {
            provider = new WoAccountProvider();
        }
        return provider;
    }

    public OnLoginFinishedListener loginListener() { return listener; }

    public static void notifyFailure(OnLoginFinishedListener listener, int code, String message) {
        if (listener != null) {
            listener.onLoginFinished(code, message, null);
        }
    }
}

package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.account.LogoutHelper;
import cn.m4399.operate.screenshot.ScreenShotWatcher;

/**
 * The SDK's facade for the game: config, init, login state, logout and recharge.
 */
public class OperateCenter {
    /** Result codes of a recharge. */
    public static final int RECHARGE_SUCCESS = 0;
    public static final int RECHARGE_NOT_INITED = 1;
    public static final int RECHARGE_INVALID_ORDER = 3;
    public static final int RECHARGE_NO_CASHIER = 4;

    private static final OperateCenter INSTANCE = new OperateCenter();

    private OperateConfig config;
    private OnInitGloabListener globalListener = new OnInitGloabListener();
    private boolean inited;
    private ScreenShotWatcher screenShotWatcher;
    /** The order of the recharge in progress, and who gets its result. */
    Order order;
    OnRechargeFinishedListener rechargeListener;

    public static OperateCenter getInstance() { return INSTANCE; }

    public static String getVersion() { return SdkContext.sdkVersion(); }

    public OperateConfig getConfig() { return config; }

    public void setConfig(OperateConfig config) { this.config = config; }

    /** The listener given to init; a silent one before that. */
    public OnInitGloabListener getOnInitGloabListener() { return globalListener; }

    /**
     * Starts the SDK for this activity and loads the game's settings from the server. The callback
     * hears whether that worked, with the account if one is signed in, and then stays as the global
     * listener.
     */
    public void init(final Activity activity, final InitCallback callback) {
        globalListener = callback;
        if (config == null) {
            Logger.e("OperateCenter.init: no config set");
            callback.onInitFinished(false, null);
            return;
        }
        final SdkContext sdk = SdkContext.getInstance();
        sdk.init(activity);
        new GameConfigLoader().load(activity, new ResultCallback<GameConfig>() {
            @Override
            public void onResult(ApiResult<GameConfig> result) {
                inited = result.isSuccess();
                if (inited) {
                    sdk.setGameConfig(result.getData());
                    // the observers check the config's screenshot switch on each new image
                    if (screenShotWatcher == null) {
                        screenShotWatcher = new ScreenShotWatcher();
                        screenShotWatcher.registerObservers(activity);
                    }
                }
                Logger.i("OperateCenter.init: %d %s", result.getCode(), result.getMessage());
                callback.onInitFinished(inited, sdk.accounts().currentUser());
            }
        });
    }

    public boolean isLogin() {
        return SdkContext.getInstance().isLoggedIn();
    }

    /** Signs the account out; the global listener hears it. */
    public void logout() {
        LogoutHelper.logoutAndNotify(false);
    }

    /**
     * Pays an order for the signed-in account. The SDK must be inited; with no account signed in,
     * the SDK's login runs first and the cashier follows it, or the listener hears its failure.
     */
    public void recharge(final Activity activity, final Order order, OnRechargeFinishedListener listener) {
        this.order = order;
        rechargeListener = listener;
        if (!inited) {
            finishRecharge(false, RECHARGE_NOT_INITED, "sdk not inited");
        } else if (order == null || order.money <= 0) {
            finishRecharge(false, RECHARGE_INVALID_ORDER, "invalid order");
        } else if (!isLogin()) {
            AccountFacade.login(activity, AccountFacade.TYPE_DEFAULT, new ResultCallback<LoginState>() {
                @Override
                public void onResult(ApiResult<LoginState> result) {
                    if (result.isSuccess()) {
                        cn.m4399.operate.recharge.RechargeManager.getInstance().start(activity, order);
                    } else {
                        finishRecharge(false, result.code(), result.message());
                    }
                }
            });
        } else {
            // The cashier takes the order from here and ends with finishRecharge.
            cn.m4399.operate.recharge.RechargeManager.getInstance().start(activity, order);
        }
    }

    /** Ends the recharge in progress and tells its listener. */
    public void finishRecharge(boolean success, int code, String message) {
        OnRechargeFinishedListener listener = rechargeListener;
        rechargeListener = null;
        Logger.i("recharge %s: %d %s", order, code, message);
        if (listener != null) {
            listener.onRechargeFinished(success, code, message);
        }
    }

    /** Account events after init; the game overrides those it wants. */
    public static class OnInitGloabListener {
        public void onSwitchUserAccountFinished(boolean fromUserCenter, int uid) {}
        public void onUserAccountLogout(boolean viaUser) {}
    }

    public interface NameAuthSuccessListener {
        void onAuthSuccess(int i);
        void onCancel();
    }

    public interface OnCheckPhoneBindStateListener {
        void onCheckPhoneBindState(int i, String string);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int i, String string);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }
}

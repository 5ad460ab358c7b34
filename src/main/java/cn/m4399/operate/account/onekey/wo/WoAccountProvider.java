/*
 * Connects the one-key login flow to the UniAccountHelper SDK. init and login initialize the SDK
 * with the configured app id and secret, and pre-login goes through a single WoPreLoginManager
 * whose cached masked number and access code are passed to WoLoginActivity. Before starting that
 * activity, login stores a loginCallback, which the activity reads back through getLoginCallback.
 * When that callback receives a token, it signs the token with the client id and package name and
 * sends the server login request. loginWithUsername later resends the same signed request with a
 * username filled in.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OneKeyConfig;
import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.OneKeyLoginRequest;
import cn.m4399.operate.OneKeyProvider;
import cn.m4399.operate.OperatorType;
import cn.m4399.operate.SignUtils;
import cn.m4399.operate.ResUtils;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

public class WoAccountProvider implements OneKeyProvider {
    /**
     * SDK 请求超时（毫秒）
     */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * One manager per provider, so init, preLogin and login all read and refresh the same cached
     * status.
     */
    public final WoPreLoginManager preLoginManager = new WoPreLoginManager();

    public LoginUiModel uiModel;
    /**
     * Set by loginCallback when WoLoginActivity reports success; it is the token that
     * buildSignedParams signs.
     */
    public String accessToken;
    /**
     * Taken from the config's login key once pre-login succeeds, not from the pre-login reply;
     * OneKeyLoginRequest receives it together with the signed parameters.
     */
    public String accessCode;

    public boolean initialized;

    /**
     * Created just before WoLoginActivity starts and set to null after it handles one result, so
     * each login attempt must create it again.
     */
    public ResultCallback<String> loginCallback;

    /**
     * 预登录，未初始化时直接返回错误
     *
     * @param resultListener 接口调用结果回调
     */
    @Override
    public void preLogin(OnResultListener resultListener) {
        // Unlike login, preLogin never initializes the SDK itself; until init or login has run, it
        // reports code 80103 with a localized message.
        if (isInitialized()) {
            preLoginManager.fetchPreLoginStatus(
                    response -> resultListener.onResult(response.getCode(), response.getMessage()));
        } else {
            resultListener.onResult(80103L,
                    ResUtils.getString(ResUtils.stringId("m4399_login_error_not_inited")));
        }
    }

    /**
     * 一键登录：必要时初始化，预登录成功后打开登录界面。
     *
     * @param activity      处于顶端的 {@link Activity}
     * @param sdkMap        SDK 配置
     * @param config        登录界面配置项
     * @param listener      登录或注册的回调
     * @param negotiation   账号协商
     */
    @Override
    public void login(Activity activity, OneKeyConfig sdkMap,
                      LoginUiModel config,
                      OnLoginFinishedListener listener,
                      AccountNegotiation negotiation) {
        // login initializes lazily, so it works even if init was never called; initSdk sets the
        // flag unconditionally.
        if (!initialized) {
            initSdk(sdkMap);
            Logger.debug("====== 3.1 Login-Wo: 3rd service OK: %s", initialized);
        }

        // A cached status that is still valid answers at once; otherwise the SDK is queried again
        // before the activity can open.
        preLoginManager.fetchPreLoginStatus(
                new ResultCallback<WoPreLoginStatus>() {
                    @Override
                    public void onResult(ApiResult<WoPreLoginStatus> result) {
                        if (result.isSuccess()) {
                            accessCode = sdkMap.getLoginKey();
                            startWoLoginActivity(activity, config, negotiation);
                        } else {
                            OneKeyLoginCenter.notifyFailure(listener, result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void init(OneKeyConfig sdkMap, OnResultListener resultListener) {
        initSdk(sdkMap);
        preLoginManager.fetchPhoneNumber(resultListener);
    }

    /**
     * 打开联通登录界面
     *
     * @param activity    处于顶端的 {@link Activity}
     * @param uiModel     登录界面配置项
     * @param negotiation 账号协商
     */
    private void startWoLoginActivity(Activity activity,
                                      LoginUiModel uiModel,
                                      AccountNegotiation negotiation) {
        // A null model is replaced by defaults, because WoLoginActivity and PrivacyConfirmDialog
        // read the model back through getUiModel for their layouts and animations.
        this.uiModel = uiModel == null ? new LoginUiModel() : uiModel;
        // The listener is captured now, so the server response goes to whichever listener was
        // registered when the activity opened.
        OnLoginFinishedListener callback = OneKeyLoginCenter.getInstance().loginListener();
        loginCallback = new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> value) {
                Logger.debug("====== 3.3 Login-Wo callback: %s", value.isSuccess());
                Logger.verbose("****** 3.3 Login-Wo callback: %s", value);
                if (value.isSuccess()) {
                    accessToken = value.getData();
                    // The first request signs with an empty username; loginWithUsername later
                    // sends the same fields with a real one.
                    OneKeyLoginRequest.send(accessCode, buildSignedParams(""), callback, negotiation);
                } else {
                    OneKeyLoginCenter.notifyFailure(callback, value.getCode(), value.getMessage());
                }
                loginCallback = null;
            }
        };

        Logger.info("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(activity, WoLoginActivity.class);
        intent.putExtra(WoLoginActivity.EXTRA_PHONE_NO, preLoginManager.getMobile());
        intent.putExtra(WoLoginActivity.EXTRA_ACCESS_CODE, preLoginManager.getAccessCode());
        activity.startActivity(intent);
        // The animations come from the resolved model, so a null config still gets the default
        // transitions.
        activity.overridePendingTransition(this.uiModel.startEnterAnimation(),
                this.uiModel.startExitAnimation());
    }

    private void initSdk(OneKeyConfig sdkMap) {
        // Nothing resets the flag, and init calls this every time, so each init call initializes
        // the SDK again.
        getSdk().init(ApplicationHolder.getContext(), sdkMap.getAppId(), sdkMap.getAppSecret());
        initialized = true;
        Logger.debug("====== 1.2 Init 3rd service: %s, %s ", name(), isInitialized());
    }

    public static UniAccountHelper getSdk() {
        return UniAccountHelper.getInstance();
    }

    public ResultCallback<String> getLoginCallback() {
        return loginCallback;
    }

    public LoginUiModel getUiModel() {
        return uiModel;
    }

    /**
     * The sign value is computed over the same four values placed in the map, in the order token,
     * client id, package name, username.
     */
    private Map<String, String> buildSignedParams(String deviceId) {
        String gameId = OneKeyLoginCenter.getInstance().clientId();

        Map<String, String> map = new HashMap<>();
        String channel = SignUtils.packageName();
        map.put("accessToken", accessToken);
        map.put("clientId", gameId);
        map.put("packageName", channel);
        map.put("username", deviceId);
        // 签名：使用联通的 token、clientId、包名、username
        map.put("sign", SignUtils.sign(accessToken, gameId, channel, deviceId));
        return map;
    }

    @Override
    public PreLoginStatus preLoginStatus() {
        // Needs a completed pre-login; before the first SDK reply, the manager's status is still
        // null.
        return preLoginManager.getPreLoginStatus();
    }

    @Override
    public void loginWithUsername(String deviceId) {
        OneKeyLoginRequest.sendDirect(accessCode, buildSignedParams(deviceId), OneKeyLoginCenter.getInstance().loginListener());
    }

    @Override
    public String name() {
        return OperatorType.Unicom.name();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

}

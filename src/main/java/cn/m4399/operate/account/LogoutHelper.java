/*
 * Ends server sessions by posting the device and state to LOGOUT_URL, and clears the local cache;
 * server responses are ignored. logout serves a given account, such as the previous user replaced
 * during login. logoutAndNotify serves the current user and always tells the global init listener,
 * whether or not a session existed.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

import java.util.HashMap;
import java.util.Map;

public class LogoutHelper {
    /**
     * Shared by both logout paths.
     */
    public static final String LOGOUT_URL = "https://api.example/openapiv2/oauth-out.html";

    public static void logout(LoginState loginState) {
        // 有 state 时先通知服务端，之后总是清理缓存
        if (loginState.hasState()) {
            reportOauthOut(loginState);
        }
        SdkContext.getInstance().getCache().clear();
    }

    public static void logoutAndNotify(boolean viaUser) {
        // Without a state there is no server session, so only the listener below is notified.
        if (SdkContext.getInstance().getUser().hasState()) {

            // The cache is cleared before the post, while the state is still read from the current
            // user; AccountFacade.clearSession runs only after the request has been built.
            SdkContext.getInstance().getCache().clear();
            Map<String, String> data = new HashMap<>();
            data.put("device", SdkContext.getInstance().getDevice());
            data.put("state", SdkContext.getInstance().getUser().state);
            HttpClient.post().url(LOGOUT_URL)
                    .params(data)
                    .request(CouponPayResult.class, new ResultCallback<CouponPayResult>() {
                        @Override
                        public void onResult(ApiResult<CouponPayResult> result) {
                        }
                    });

            AccountFacade.clearSession();
        }
        // Runs in every case, passing viaUser through unchanged.
        OperateCenter.getInstance().getOnInitGloabListener().onUserAccountLogout(viaUser);
    }

    public static void reportOauthOut(LoginState state) {
        Map<String, String> data = new HashMap<>();
        // The device comes from resolveDevice with the account's own device, unlike
        // logoutAndNotify, which uses getDevice.
        data.put("device", SdkContext.getInstance().resolveDevice(state.device));
        data.put("state", state.state);

        // Executed for the raw response, which is not inspected.
        HttpClient.post().url(LOGOUT_URL)
                .params(data)
                .execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> result) {
            }
        });
    }
}

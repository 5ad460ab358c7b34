package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.account.onekey.api.AccountCandidate;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Signs in with an operator's token. The server answers 200 with the account, or, when the phone
 * holds several accounts, with their list under "accounts" for the negotiation to pick one.
 */
public class OneKeyLoginRequest {
    public static final String LOGIN_URL = "https://m.sdkapi.example/openapiv2/oauth-onekey.html";

    public static void send(String loginKey, Map<String, String> params, final OnLoginFinishedListener listener,
                            final AccountNegotiation negotiation) {
        post(loginKey, params, new ResultCallback<CouponPayResult>() {
            @Override
            public void onResult(ApiResult<CouponPayResult> result) {
                JSONArray accounts = signedIn(result) ? result.data().json().optJSONArray("accounts") : null;
                if (accounts == null || accounts.length() == 0 || negotiation == null) {
                    finish(result, listener);
                    return;
                }
                List<AccountCandidate> candidates = new ArrayList<>();
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject a = accounts.optJSONObject(i);
                    candidates.add(new AccountCandidate(a.optString("uid"), a.optString("username"),
                            a.optString("nick"), a.optString("login_time"), a.optString("avatar")));
                }
                negotiation.negotiate(candidates);
            }
        });
    }

    /** Signs in with the account named in the params' username. */
    public static void sendDirect(String loginKey, Map<String, String> params, final OnLoginFinishedListener listener) {
        post(loginKey, params, new ResultCallback<CouponPayResult>() {
            @Override
            public void onResult(ApiResult<CouponPayResult> result) {
                finish(result, listener);
            }
        });
    }

    private static void post(String loginKey, Map<String, String> params, ResultCallback<CouponPayResult> callback) {
        HttpClient.post().url(LOGIN_URL).params(params).param("key", loginKey)
                .param("device", SdkContext.getInstance().getDevice())
                .request(CouponPayResult.class, callback);
    }

    private static boolean signedIn(ApiResult<CouponPayResult> result) {
        return result.isSuccess() && result.code() == 200;
    }

    private static void finish(ApiResult<CouponPayResult> result, OnLoginFinishedListener listener) {
        JSONObject account = signedIn(result) ? result.data().json().optJSONObject("result") : null;
        if (listener != null) {
            listener.onLoginFinished(result.code(), result.message(), account == null ? null : account.toString());
        }
    }
}

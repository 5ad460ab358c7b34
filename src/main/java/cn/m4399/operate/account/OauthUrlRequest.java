/*
 * Sends the requests to the oauth endpoint: requestOauth for a known login state, requestLoginPage
 * for login page data, and GET checks that a login URL is reachable. fetchLoginUrl chains
 * requestLoginPage into verifyMainAndBackupUrls, which makes at most two checkUrl calls and
 * reports code 23 when no URL works. Failed requests are logged through LogEvent, and the shown
 * paths call their callback once in each case.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.LogEvent;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定中心请求: oauth.html
 */
public class OauthUrlRequest {
    public static final String OAUTH_URL = "https://api.example/openapiv2/oauth.html";

    /**
     * 根据用户登录态 {@code loginState} 获取在绑定中心保存的用户登录信息。
     *
     * @param loginState 本地用户登陆态
     */
    public void requestOauth(LoginState loginState, final ResultCallback<OauthModel> finished) {
        final Map<String, String> data = new HashMap<>();
        SdkContext context = SdkContext.getInstance();
        data.put("device", context.getDevice());
        data.put("state", loginState.state);
        // The suid is sent only when the config flag is set.
        if (context.getConfig().sendSuid) {
            data.put("suid", context.getSuid());
        }

        HttpClient.post()
                .url(OAUTH_URL)
                .params(data)
                .request(OauthModel.class, finished);
    }

    public void checkUrl(final String event, final String url, final ResultCallback<Void> callback) {
        // The body is parsed as CouponPayResult only to learn whether the request succeeded; its
        // data is discarded.
        HttpClient.get()
                .url(url)
                .request(CouponPayResult.class, new ResultCallback<CouponPayResult>() {
                    @Override
                    public void onResult(ApiResult<CouponPayResult> result) {
                        // Failures are reported with the event name, the checked URL and the
                        // result's code and message.
                        if (!result.isSuccess()) {
                            new LogEvent().event(event)
                                    .url(url)
                                    .code(result.code()).message(result.message())
                                    .report();
                        }

                        // The caller only learns SUCCESS or FAILURE.
                        callback.onResult(result.isSuccess() ? ApiResult.SUCCESS : ApiResult.FAILURE);
                    }
                });
    }

    /**
     * 请求 login 页需要的 url 集合。
     *
     * @param enforceEnabled 是否带上当前用户的 state
     * @param callback 成功失败都透传给调用方
     */
    public void requestLoginPage(boolean enforceEnabled,
                                 final ResultCallback<OauthModel> callback) {
        final Map<String, String> data = new HashMap<>();
        SdkContext context = SdkContext.getInstance();

        data.put("device", context.getDevice());
        // Accounts recorded by AccountHistory during earlier logins.
        data.put("usernames", AccountHistory.getHistoryAccounts());
        // With false, no state is sent, as in fetchLoginUrl.
        if (enforceEnabled) {
            data.put("state", context.getUser().state);
        }
        data.put("top_bar", "1");
        if (context.getConfig().sendSuid) {
            data.put("suid", context.getSuid());
        }

        HttpClient.post()
                .url(OAUTH_URL)
                .params(data)
                .request(OauthModel.class, new ResultCallback<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        // Canceled requests are passed on but not logged.
                        if (!result.isSuccess() && !result.isCanceled()) {
                            new LogEvent()
                                    .event("login.web.request_url")
                                    .code(result.code())
                                    .message(result.message())
                                    .params(data)
                                    .report();
                        }
                        callback.onResult(result);
                    }
                });
    }

    /**
     * 获取 H5 登录使用的“登录页面”链接
     *
     * @param enforceEnabled true 使用网页登录地址；false 使用手机登录地址
     */
    public void fetchLoginUrl(final boolean enforceEnabled,
                              final ResultCallback<String> callback) {

        // Always sends without state; enforceEnabled here only picks between the web and phone URL
        // pairs.
        requestLoginPage(false, new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                int code = result.code();
                // Only 607 and 608 carry URLs, so every other code fails with 23; for example, an
                // answer with code 200 yields code 23.
                if (code != 607 && code != 608) {
                    callback.onResult(new ApiResult<String>(23,
                            false, ResUtils.stringId("m4399_ope_account_url_error")));
                } else {
                    OauthModel oauthModel = result.data();
                    // true selects the web main and backup URLs; false selects the phone pair.
                    verifyMainAndBackupUrls(enforceEnabled ? oauthModel.webMainUrl : oauthModel.smsMainUrl,
                            enforceEnabled ? oauthModel.webBackupUrl : oauthModel.smsBackupUrl,
                            callback);
                }
            }
        });
    }

    // 先校验主地址，不可用时再校验备用地址
    public void verifyMainAndBackupUrls(final String mainUrl, final String backupUrl,
                                        final ResultCallback<String> callback) {
        // The backup URL is checked only after the main one fails, and each check logs under its
        // own event name.
        checkUrl("login.web.validate_main", mainUrl, new ResultCallback<Void>() {
            @Override
            public void onResult(ApiResult<Void> mainResult) {
                if (mainResult.isSuccess()) {
                    callback.onResult(new ApiResult<>(ApiResult.SUCCESS, mainUrl));
                } else {
                    checkUrl("login.web.validate_backup", backupUrl, new ResultCallback<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> backupResult) {
                            if (backupResult.isSuccess()) {
                                callback.onResult(new ApiResult<>(ApiResult.SUCCESS, backupUrl));
                            } else {
                                // Both URLs failed: code 23 with success false, carrying the
                                // URL-error string resource id.
                                callback.onResult(new ApiResult<String>(23,
                                        false, ResUtils.stringId("m4399_ope_account_url_error")));
                            }
                        }
                    });
                }
            }
        });
    }
}

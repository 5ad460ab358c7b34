/*
 * Resolves the web page url for a user center action and checks that it loads. requestUrls posts
 * the device, the user's state and the action type to URL_GET_URL. It then probes the returned
 * primary url with a GET and falls back to the backup url, handing the caller whichever one
 * answered successfully. open wraps this in a progress dialog and turns any failure into a
 * no-network toast.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalWebLoader {
    /**
     * Endpoint of the url request. It is public and non-final, so it can be replaced before calls
     * are made.
     */
    public static String URL_GET_URL = "https://openapi.example/openapiv2/oauth-geturl.html";

    /**
     * Does nothing when the activity is not active, and the callback is never called then. On
     * failure the toast is the only outcome and resultCallback is not called, so callers only ever
     * receive a success.
     */
    public static void open(Activity activity, String type, final ResultCallback<String> resultCallback) {
        if (AppUtils.isActive(activity)) {
            final ProgressDialog progressDialog = new ProgressDialog(activity, ResUtils.stringId("m4399_ope_loading"));
            progressDialog.show();
            requestUrls(type, new ResultCallback<String>() {
                @Override
                public void onResult(ApiResult<String> apiResult) {
                    // The progress dialog is dismissed only if it is still showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (apiResult.isSuccess()) {
                        resultCallback.onResult(apiResult);
                    } else {
                        ToastUtils.show(ResUtils.stringId("m4399_ope_no_network"));
                    }
                }
            });
        }
    }

    /**
     * Probe step used by requestUrls; it delegates to loadUrl.
     */
    public static void tryUrl(String url, ResultCallback callback) {
        loadUrl(url, callback);
    }

    /**
     * The body is parsed as CouponPayResult only to decide success. The parsed data is then
     * dropped, and the outcome is rewrapped as an ApiResult<Void>.
     */
    public static void loadUrl(String url, final ResultCallback<Void> resultCallback) {
        HttpClient.get().url(url).execute(CouponPayResult.class, new ResultCallback<CouponPayResult>() {
            @Override
            public void onResult(ApiResult<CouponPayResult> apiResult) {
                resultCallback.onResult(new ApiResult<>(apiResult));
            }
        });
    }

    public static void requestUrls(String type, final ResultCallback<String> resultCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SdkContext.get().device());
        params.put("state", SdkContext.get().user().state);
        params.put("type", type);
        params.put("top_bar", "1");
        HttpClient.post().url(URL_GET_URL).params(params).execute(UrlResponse.class, new ResultCallback<UrlResponse>() {
            @Override
            public void onResult(ApiResult<UrlResponse> apiResult) {
                if (apiResult.isSuccess()) {
                    final String url = apiResult.data().url;
                    final String backupUrl = apiResult.data().urlBackup;
                    // Try the primary url first and fall back to the backup one
                    PersonalWebLoader.tryUrl(url, new ResultCallback<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> apiResult) {
                            if (apiResult.isSuccess()) {
                                // Success is built here, carrying the url that answered as its
                                // data.
                                resultCallback.onResult(new ApiResult<>(100, true, "", url));
                            } else {
                                // If the primary url fails and the backup loads, the caller gets a
                                // success whose data is backupUrl. If both fail, the caller gets
                                // the backup's failure.
                                PersonalWebLoader.tryUrl(backupUrl, new ResultCallback<Void>() {
                                    @Override
                                    public void onResult(ApiResult<Void> apiResult) {
                                        if (apiResult.isSuccess()) {
                                            resultCallback.onResult(new ApiResult<>(100, true, "", backupUrl));
                                        } else {
                                            resultCallback.onResult(new ApiResult<>(apiResult));
                                        }
                                    }
                                });
                            }
                        }
                    });
                    return;
                }
                // A failed url request is passed on without probing either url.
                resultCallback.onResult(new ApiResult<>(apiResult));
            }
        });
    }

    /**
     * Response of the url request. isSuccess accepts only code 200 with a non-null JSON body.
     */
    public static class UrlResponse implements JsonModel {
        public String url;
        public String urlBackup;

        @Override
        public boolean isSuccess(int code, JSONObject jSONObject) {
            return code == 200 && jSONObject != null;
        }

        @Override
        public void parse(JSONObject jSONObject) {
            // optString never returns null, so a missing key yields an empty string that is still
            // probed.
            this.url = jSONObject.optString("url");
            this.urlBackup = jSONObject.optString("url_backup");
        }
    }
}

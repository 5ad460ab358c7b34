/*
 * Asks the game-url API for a complaint page's title and url, given a type, while a progress
 * dialog is shown. The request carries the type, the SDK device value, the user's state and
 * top_bar=1. When the request succeeds, the result goes to the caller's callback. On failure only
 * a toast with the result message appears and the callback is never invoked. ComplaintResult
 * parses the two fields and counts a response as successful only when its JSON "code" is 200.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonModel;
import cn.m4399.operate.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ComplaintHelper {
    public static final String TYPE_COMPLAINT = "complaint";
    /**
     * Passed as the "type" parameter; CustomerServiceJsInterface uses this value when opening
     * feedback.
     */
    public static final String TYPE_COMPLAINT_ADD = "complaintAdd";

    public static final String GAME_URL_API = "https://api.example/openapiv2/game-geturl.html";

    public static void requestComplaint(Activity activity, String type,
                                        final ResultCallback<ComplaintResult> cb) {
        final ProgressDialog pd = new ProgressDialog(activity, ResUtils.string("m4399_ope_loading"));
        // The dialog stays up until the callback below dismisses it, whatever the outcome.
        pd.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("device", SdkContext.instance().device());
        // Requires SdkContext to already hold user info, since its state field is read directly.
        params.put("state", SdkContext.instance().userInfo().state);
        params.put("top_bar", "1");

        HttpClient.create().url(GAME_URL_API).params(params).execute(ComplaintResult.class, new ResultCallback<ComplaintResult>() {
            @Override
            public void onResult(ApiResult<ComplaintResult> result) {
                pd.dismiss();

                if (result.succeeded()) {
                    // Callers receive only successful results, so they read result.data() without
                    // a failure branch.
                    cb.onResult(result);
                } else {
                    ToastUtils.show(result.message());
                }
            }
        });
    }

    public static class ComplaintResult implements JsonModel {
        public String title;
        public String url;

        @Override
        public void parse(JSONObject json) {
            // Missing fields become empty strings rather than null.
            title = json.optString("title", "");
            url = json.optString("url", "");
        }

        @Override
        public boolean isSuccess(int statusCode, JSONObject json) {
            // The HTTP status code is ignored. A JSON body without "code" reads as 0 and so counts
            // as failure.
            return (json.optInt("code") == 200);
        }
    }
}

/*
 * Requests label texts for the name-auth dialogs from one label endpoint, sending the login state
 * and device id and choosing the text set through the key parameter. Each fetch hands HttpClient a
 * model class whose isSuccess and parse turn the reply into the value given to the callback;
 * CancelLabel feeds CancelAuthDialog and AuthConfig feeds the main dialog built by NameAuthFlow.
 */
package cn.m4399.operate.realname.auth;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 拉取实名认证的标签文案
 */
public class AuthLabelApi {
    public static final String LABEL_URL = "https://api.example/openapiv2/label-index.html";

    /*
     * 拉取取消实名认证弹窗的标签
     */
    public static void fetchCancelLabel(final ResultCallback<CancelLabel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().getLoginState().state);
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("key", "sdk_smrz_window_cancle");

        HttpClient.getInstance()
                .url(LABEL_URL)
                .params(params)
                .execute(CancelLabel.class, callback);
    }

    /*
     * 拉取实名认证弹窗的标签，不允许实名认证时直接返回失败
     */
    public static void fetchNameAuthConfig(final ResultCallback<AuthConfig> callback) {
        // When name auth is not allowed no request is made: a warning toast shows and the callback
        // is called at once, on the calling thread, with a failed result built here.
        if (!SdkContext.getInstance().getLoginState().nameAuthAllowed) {
            ToastUtils.show(ResUtils.getMessage(ResUtils.getString("m4399_ope_name_auth_warn")));
            callback.onResult(new ApiResult<>(3, false, "failed"));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().getLoginState().state);
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("key", "sdk_smrz_window");

        HttpClient.getInstance()
                .url(LABEL_URL)
                .params(params)
                .execute(AuthConfig.class, callback);
    }

    public static class ActionButton {
        public String name;
        public String func;

        static void fromJson(ActionButton button, JSONObject json) {
            button.readJson(json);
        }

        /**
         * A null button object leaves name and func null; a present one yields an empty string for
         * any missing key.
         */
        private void readJson(JSONObject json) {
            if (json == null) {
                return;
            }

            name = json.optString("name", "");
            func = json.optString("func", "");
        }
    }

    /*
     *  取消实名认证弹窗的标签文案
     */
    public static class CancelLabel implements JsonModel {
        // 标题
        public String title;
        // 说明内容
        public String cancelTip;
        // 确认按钮
        public ActionButton okButton;

        /**
         * As with AuthConfig, success depends only on a "result" object being present.
         */
        @Override
        public boolean isSuccess(int code, JSONObject root) {
            return root.optJSONObject("result") != null;
        }

        @Override
        public void parse(JSONObject root) {
            title = root.optString("title");
            cancelTip = root.optString("cancel_tip");
            // okButton is always created so CancelAuthDialog can read its name; its fields stay
            // null when "btn_ok" is absent.
            okButton = new ActionButton();
            ActionButton.fromJson(okButton, root.optJSONObject("btn_ok"));
        }
    }
}

/*
 * Fetches and parses the texts of the confirmation dialog shown before binding an ID: the same
 * label endpoint as AuthLabelApi is asked with its own key, and OkLabel turns the reply into a
 * title, an under-age tip and two buttons. BindLabelCallback in IdCardBinder consumes the result
 * and binds without confirmation when the fetch fails.
 */
package cn.m4399.operate.realname.auth;

import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 拉取绑定身份证确认对话框的标签数据
 */
public class OkLabelApi {
    public static final String OK_URL = "https://api.example/openapiv2/label-index.html";

    /*
     * 拉取绑定身份证确认对话框标签
     */
    public static void fetchOkLabel(final ResultCallback<OkLabel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().getLoginState().state);
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("key", "sdk_smrz_window_ok");

        HttpClient.getInstance()
                .url(OK_URL)
                .params(params)
                .execute(OkLabel.class, callback);
    }

    public static class ButtonAction {
        public String name;
        public String func;

        static void fromJson(ButtonAction action, JSONObject json) {
            action.readJson(json);
        }

        /**
         * A null button object leaves name and func null, and name becomes the label passed to the
         * confirmation dialog's button.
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
     *  绑定身份证确认对话框的标签文案
     */
    public static class OkLabel implements JsonModel {
        // 标题
        public String title;
        // 未成年提示
        public String underAgeTip;
        // 确认按钮
        public ButtonAction okButton;
        // 取消按钮
        public ButtonAction cancelButton;

        @Override
        public boolean isSuccess(int code, JSONObject root) {
            return root.optJSONObject("result") != null;
        }

        /**
         * Both buttons are always created before reading, so BindLabelCallback can read their
         * names even when "btn_ok" or "btn_cancel" is missing.
         */
        @Override
        public void parse(JSONObject root) {
            title = root.optString("title");
            underAgeTip = root.optString("under_age_tip");
            okButton = new ButtonAction();
            ButtonAction.fromJson(okButton, root.optJSONObject("btn_ok"));
            cancelButton = new ButtonAction();
            ButtonAction.fromJson(cancelButton, root.optJSONObject("btn_cancel"));
        }
    }
}

/*
 * Holds the label texts of the name-auth dialog and fills them from a JSON reply through the
 * JsonModel contract: isSuccess decides whether a reply counts, and parse then copies top-level
 * string keys and hands each nested object to a small reader. Each nested holder is created before
 * its reader runs, so after parse the tip, button and link fields are never null even when their
 * JSON object is absent; only their inner fields stay unset. NameAuthFlow passes the parsed object
 * to its dialog and takes the confirm button's name from okButton.
 */
package cn.m4399.operate.realname.auth;

import cn.m4399.operate.support.network.JsonModel;

import org.json.JSONObject;

/**
 * 实名认证弹窗的标签文案
 */
public class AuthConfig implements JsonModel {
    // 标题
    public String title;
    // 法规说明
    public String lawContent;
    // 姓名输入框 label 文案
    public String labelName;
    // 身份证输入框 label 文案
    public String labelIdcard;
    // 示例提示
    public AuthTips demoTips;
    // 姓名输入框提示
    public AuthTips namePlaceholder;
    // 身份证输入框提示
    public AuthTips idcardPlaceholder;
    // “取消” 按钮
    public AuthButton cancelButton;
    // 确认按钮
    public AuthButton okButton;
    // 认证链接
    public AuthLink authLink;

    public static class AuthTips {
        public String add;
        public String update;
        public String demoRealname;
        public String demoIdcard;

        /**
         * Returns what readJson returns: the same tips object when json is present, or a separate
         * empty AuthTips when it is null, so callers must keep the return value rather than the
         * instance they passed in.
         */
        static AuthTips fromJson(AuthTips tips, JSONObject json) {
            return tips.readJson(json);
        }

        private AuthTips readJson(JSONObject json) {
            if (json == null) {
                return new AuthTips();
            }

            add = json.optString("add");
            update = json.optString("update");
            demoRealname = json.optString("demo_realname");
            demoIdcard = json.optString("demo_idcard");
            return this;
        }
    }

    public static class AuthLink {
        public String url;
        public String name;
        public int forumsId;
        public int tid;

        static void fromJson(AuthLink link, JSONObject json) {
            link.readJson(json);
        }

        private void readJson(JSONObject json) {
            if (json == null) {
                return;
            }

            url = json.optString("url");
            name = json.optString("name", "");
            forumsId = json.optInt("forums_id");
            tid = json.optInt("tid", 0);
        }
    }

    public static class AuthButton {
        public String name;
        public String func;

        static void fromJson(AuthButton button, JSONObject json) {
            button.readJson(json);
        }

        /**
         * A null object leaves name and func null, while a present object with a missing key gives
         * an empty string, so name is null only when the whole button object is absent.
         */
        private void readJson(JSONObject json) {
            if (json == null) {
                return;
            }

            name = json.optString("name", "");
            func = json.optString("func", "");
        }
    }

    /**
     * A reply counts as a success only when it carries a "result" object; the code argument is not
     * consulted.
     */
    @Override
    public boolean isSuccess(int code, JSONObject root) {
        return root.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject root) {
        title = root.optString("title");
        lawContent = root.optString("law_content");
        labelName = root.optString("label_name");
        labelIdcard = root.optString("label_idcard");
        demoTips = AuthTips.fromJson(new AuthTips(), root.optJSONObject("demo_tips"));
        namePlaceholder = AuthTips.fromJson(new AuthTips(), root.optJSONObject("input_name_placeholder"));
        idcardPlaceholder = AuthTips.fromJson(new AuthTips(), root.optJSONObject("input_idcard_placeholder"));
        cancelButton = new AuthButton();
        AuthButton.fromJson(cancelButton, root.optJSONObject("btn_cancel"));
        okButton = new AuthButton();
        AuthButton.fromJson(okButton, root.optJSONObject("btn_ok"));
        // authLink is always created but filled only when "aut_link" is present; otherwise url and
        // name stay null and forumsId and tid stay 0.
        authLink = new AuthLink();
        JSONObject link = root.optJSONObject("aut_link");
        if (link != null) {
            AuthLink.fromJson(authLink, link);
        }
    }
}

/*
 * Holds the parsed answer of the oauth endpoint. Parsing runs in two steps: isSuccess records the
 * code and message and decides which codes count as a successful answer, then parse fills only the
 * fields that code needs. parse reads code, so isSuccess must run first on the same answer.
 * Callers branch on needsSync, needsVerify and isLoginSucceeded.
 */
package cn.m4399.operate.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.account.verify.LayerNode;
import cn.m4399.operate.support.network.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class OauthModel implements JsonModel, Serializable {
    public static final int CODE_NEED_VERIFY = 101;
    public static final int CODE_NEED_SYNC = 102;
    public static final int CODE_NEED_VERIFY_PHONE = 103;
    public static final int CODE_NEED_VERIFY_SMS = 104;

    /**
     * Treated the same as CODE_NEED_SYNC in every check here.
     */
    public static final int CODE_NEED_SYNC_ALT = 10219;
    public int code;
    /**
     * parse always creates this, so after parsing it is non-null but may be empty.
     */
    public LoginState user;
    public SyncUiModel syncUiModel;
    public LayerNode verifyModel;
    public String message;
    public String webMainUrl;
    public String webBackupUrl;
    public String smsMainUrl;
    public String smsBackupUrl;

    /** Whether the answer carries a signed-in account: a uid and a state. */
    public boolean userValid() {
        return user != null && user.isLogin();
    }

    public boolean needsSync() {
        return code == CODE_NEED_SYNC || code == CODE_NEED_SYNC_ALT;
    }

    public boolean needsVerify() {
        return code == CODE_NEED_VERIFY || code == CODE_NEED_VERIFY_PHONE
                || code == CODE_NEED_VERIFY_SMS;
    }

    public boolean isLoginSucceeded() {
        // LoginController rewrites these two codes to 20 before handling them.
        return code == 100 || code == 200;
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject userJson) {
        // optInt gives 0 when "code" is missing, and 0 is not among the accepted codes, so such an
        // answer fails.
        code = userJson.optInt("code");
        message = userJson.optString("message");

        // 607 and 608 are accepted though they carry only login URLs, not a user; LoginController
        // later reports them with success false.
        return code == 200 || code == 100 || code == CODE_NEED_VERIFY ||
                code == CODE_NEED_SYNC || code == CODE_NEED_SYNC_ALT ||
                code == CODE_NEED_VERIFY_PHONE || code == CODE_NEED_VERIFY_SMS ||
                code == 607 || code == 608;
    }

    @Override
    public void parse(JSONObject jsonMap) {
        // A fresh LoginState replaces any earlier user.
        user = new LoginState();

        if (code == 100 || code == 200) {
            // For 100 and 200 the user fields sit at the top level of the data; for the sync and
            // verify codes they are nested under "user".
            user.parse(jsonMap);
        } else if (code == CODE_NEED_VERIFY) {
            JSONObject userJson = jsonMap.optJSONObject("user");
            if (userJson != null) {
                user.parse(userJson);
            }
            verifyModel = new LayerNode();
            // The LayerNode loads from the whole data object together with the message read in
            // isSuccess.
            verifyModel.load(jsonMap, message);
        } else if (code == CODE_NEED_SYNC || code == CODE_NEED_SYNC_ALT) {
            /* 返回值类型：
             * 1) data -> user
             * 2) data -> config
             */
            JSONObject configJson;

            JSONObject userJson = jsonMap.optJSONObject("user");
            if (userJson != null) {
                user.parse(userJson);
            }

            // Created even without a "config" object, in which case its fields stay null.
            syncUiModel = new SyncUiModel();

            configJson = jsonMap.optJSONObject("config");
            if (configJson != null) {
                syncUiModel.parseFrom(configJson);
            }
        } else if (code == CODE_NEED_VERIFY_PHONE || code == CODE_NEED_VERIFY_SMS) {
            verifyModel = new LayerNode();
            verifyModel.load(jsonMap, message);
        } else if (code == 607 || code == 608) {
            // optString returns "" for missing keys, so after 607 or 608 the URLs are empty
            // strings rather than null.
            webMainUrl = jsonMap.optString("login_url");
            webBackupUrl = jsonMap.optString("login_url_backup");
            smsMainUrl = jsonMap.optString("login_url_phone");
            smsBackupUrl = jsonMap.optString("login_url_backup_phone");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "OauthModel{" +
                ", code=" + code +
                ", user=" + user +
                ", verifyModel=" + verifyModel +
                ", syncUiModel=" + syncUiModel +
                ", webMainUrl='" + webMainUrl + '\'' +
                ", webBackupUrl='" + webBackupUrl + '\'' +
                ", smsMainUrl='" + smsMainUrl + '\'' +
                ", smsBackupUrl='" + smsBackupUrl + '\'' +
                '}';
    }

    /**
     * Texts for the sync confirmation, read from the "config" object of a sync answer.
     */
    public static class SyncUiModel {
        public String title;
        public String content;
        public String confirmText;
        public String account;
        public String nickname;

        public void parseFrom(JSONObject jsonObject) {
            // Each text defaults to "" when absent.
            title = jsonObject.optString("title", "");
            content = jsonObject.optString("content", "");
            account = jsonObject.optString("account", "");
            nickname = jsonObject.optString("nickname", "");

            JSONObject btnJson = jsonObject.optJSONObject("btn_ok");
            if (btnJson != null) {
                confirmText = btnJson.optString("name", "");
            }

            // Falls back to the localized confirm string when "btn_ok" or its name is missing or
            // empty.
            if (TextUtils.isEmpty(confirmText)) {
                confirmText = ResUtils.getString(ResUtils.stringId("m4399_action_confirm"));
            }
        }
    }
}

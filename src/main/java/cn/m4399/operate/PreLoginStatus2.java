/*
 * Holds a pre-login result parsed from a JSON reply: the result code and message, plus an access
 * code, its expiry and the operator type when a data object is present. fromJson never throws, and
 * malformed JSON leaves the defaults in place. isValid needs a zero code and an unexpired token,
 * and getMessage falls back to localized text.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status object of pre-inited results.
 */
public class PreLoginStatus2 {
    /**
     * This code stays the default until a reply says otherwise, and it is also what a reply
     * without a result field yields. getMessage maps it to the not-pre-logged-in text.
     */
    public long code = 80104L;

    public String message;

    /**
     * The token for pre login.
     */
    public String accessCode;

    /**
     * The expired time of #accessCode.
     */
    public long expiredTime;

    public String operatorType;

    public static PreLoginStatus2 fromJson(String json) {
        final PreLoginStatus2 status = new PreLoginStatus2();
        try {
            final JSONObject obj = new JSONObject(json);
            status.code = obj.optLong("result", 80104L);
            status.message = obj.optString("msg", "");

            if (status.code == -10008L) {
                status.message = ResUtils.getString(ResUtils.stringId("m4399_login_error_over_limit"));
            }

            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                status.accessCode = data.optString("accessCode");
                status.expiredTime = data.optLong("expiredTime");
                status.operatorType = data.optString("operatorType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public boolean isValid() {
        // Expiry is compared with System.currentTimeMillis, so expiredTime is treated as epoch
        // milliseconds.
        return code == 0L && System.currentTimeMillis() < expiredTime;
    }

    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        if (code == 80104L) {
            return ResUtils.getString(ResUtils.stringId("ct_account_error_not_pre_login"));
        }

        return "Unknown error";
    }

    @NonNull
    @Override
    public String toString() {
        return "CtPreLoginStatus{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}

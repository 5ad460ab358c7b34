/*
 * Holds the outcome of a token request, parsed from the SDK's JSON reply into code, message,
 * token, trace id and expiry.
 */
package cn.m4399.operate.account.onekey.wo;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class WoLoginResult {
    /**
     * 业务流水号
     */
    public String traceId;
    /**
     * access_token
     */
    public String accessToken;
    /**
     * 过期时间
     */
    public long expiresIn;
    /**
     * result code
     */
    public long resultCode = 80104L;
    public String resultMsg;

    /**
     * Invalid JSON does not throw here: resultMsg gets the error text and resultCode keeps 80104,
     * so the result reads as a failure. A valid reply without resultCode reads as 0 through
     * optLong. A missing resultData leaves the token and trace id null and the expiry 0.
     */
    public static WoLoginResult parse(String value) {
        WoLoginResult entity = new WoLoginResult();
        try {
            JSONObject json = new JSONObject(value);
            entity.resultCode = json.optLong("resultCode");
            entity.resultMsg = json.optString("resultMsg");
            JSONObject data = json.optJSONObject("resultData");
            if (data != null) {
                // payload
                entity.accessToken = data.optString("access_token");
                entity.traceId = data.optString("traceId");
                entity.expiresIn = data.optLong("expires_in");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            entity.resultMsg = e.getMessage();
        }
        return entity;
    }

    @NonNull
    @Override
    public String toString() {
        return "WoLoginResult{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }
}

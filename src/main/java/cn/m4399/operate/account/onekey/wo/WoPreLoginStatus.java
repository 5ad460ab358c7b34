/*
 * Holds one pre-login reply from the SDK: the masked mobile, the access code later passed to the
 * token request, the operator type and the result. It also records a local expiry five minutes
 * after parsing, and isValid combines the result code with that expiry, which lets
 * WoPreLoginManager reuse a cached reply.
 */
package cn.m4399.operate.account.onekey.wo;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class WoPreLoginStatus {
    public String traceId;
    /**
     * 运营商类型
     */
    public String operatorType;
    /**
     * 混淆后的手机号码
     */
    public String mobile;
    /**
     * 服务端校验 Token
     */
    public String accessCode;
    /**
     * result code
     */
    public long resultCode = 80104L;
    /**
     * result message
     */
    public String resultMsg;

    /**
     * 取号结果失效时间
     */
    public long expireTime;

    /**
     * 取号结果有效时间
     */
    public static final int EXPIRE_MS = 5 * 60 * 1000;

    /**
     * expireTime is set only when the JSON parses. After a parse error it stays 0 and resultCode
     * keeps 80104, so the status is invalid on both counts. For example, a reply parsed at time T
     * ms gets expireTime T + 300000.
     */
    public static WoPreLoginStatus parse(String value) {
        WoPreLoginStatus entity = new WoPreLoginStatus();
        try {
            JSONObject json = new JSONObject(value);
            entity.resultCode = json.optLong("resultCode");
            entity.resultMsg = json.optString("resultMsg");
            JSONObject data = json.optJSONObject("resultData");
            if (data != null) {
                // payload
                entity.accessCode = data.optString("accessCode");
                entity.mobile = data.optString("mobile");
                entity.traceId = data.optString("traceId");
                entity.operatorType = data.optString("operatorType");
            }

            entity.expireTime = System.currentTimeMillis() + EXPIRE_MS;
        } catch (JSONException e) {
            e.printStackTrace();
            entity.resultMsg = e.getMessage();
        }
        return entity;
    }

    /**
     * Valid only for code 0 before expiry. A reply without resultCode reads as 0 and counts as
     * valid until its five minutes run out.
     */
    public boolean isValid() {
        return resultCode == 0L
                && System.currentTimeMillis() < expireTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "WoPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", operatorType='" + operatorType + '\'' +
                '}';
    }
}

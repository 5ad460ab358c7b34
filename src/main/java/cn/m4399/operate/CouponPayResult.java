package cn.m4399.operate;

import org.json.JSONObject;

/** A response kept as its whole JSON body (null when the body is not JSON). */
public class CouponPayResult {
    private final JSONObject json;

    public CouponPayResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() { return json; }
    public JSONObject json() { return json; }
}

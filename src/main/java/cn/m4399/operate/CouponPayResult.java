package cn.m4399.operate;

import org.json.JSONObject;

public class CouponPayResult {
    public JSONObject getJson() { throw new UnsupportedOperationException("m4399"); }
    public JSONObject json() { throw new UnsupportedOperationException("m4399"); }
}

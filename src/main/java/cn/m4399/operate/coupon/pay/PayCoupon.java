/*
 * Model of the coupon offered after a successful payment. A response counts as successful only
 * when it holds a "result" object. `parse` copies the fields with empty-string defaults and does
 * nothing for null input.
 */
package cn.m4399.operate.coupon.pay;

import cn.m4399.operate.JsonModel;

import org.json.JSONObject;

/**
 * 充值成功后送的优惠券. get coupons after paid.
 */
public class PayCoupon implements JsonModel {
    public String couponId;
    public int type;
    public String quota;
    public String minRecharge;
    public String name;
    public String expireTime;
    public String tips;

    @Override
    public boolean isSuccess(int code, JSONObject jo) {
        return jo.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject jo) {
        if (jo != null) {
            couponId = jo.optString("id");
            // `PaySuccessFragment` shows its get-coupon button only when this is 1, and a missing
            // value gives 0.
            type = jo.optInt("type");
            quota = jo.optString("quota", "");
            minRecharge = jo.optString("min_recharge");
            name = jo.optString("name", "");
            expireTime = jo.optString("expire_time", "");
            tips = jo.optString("tips", "");
        }
    }
}

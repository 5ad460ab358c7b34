package cn.m4399.operate.coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponList {
    public ArrayList<Coupon> coupons = new ArrayList<>();

    /**
     * Appends to the existing list and never clears it. A null response adds nothing. With
     * justMatching only status 1 (usable) coupons are kept, and array order is preserved.
     */
    public void parseCoupons(JSONObject response, boolean justMatching) {
        if (response == null) {
            return;
        }
        JSONArray couponArray = response.optJSONArray("result");

        if (couponArray != null && couponArray.length() > 0) {
            for (int idx = 0; idx < couponArray.length(); ++idx) {
                Coupon ticket = new Coupon();
                ticket.fromJson(couponArray.optJSONObject(idx));

                if (!justMatching || ticket.status == 1) {
                    coupons.add(ticket);
                }
            }
        }
    }

    public static class Coupon {
        /**
         * Coupon id.
         */
        public String id;
        /**
         * Coupon name.
         */
        public String name;
        /**
         * The discount of the coupon.
         */
        public int quota;
        /**
         * The minimum payment amount that can be used.
         */
        public int minRecharge;
        /**
         * The expiration time of the coupon.
         */
        public String expireTime;
        /**
         * All games supported by coupons.
         */
        public String limitGames;
        /**
         * Is the coupon available; 1 when it can be used.
         */
        public int status;

        /**
         * A missing field gets its default. Strings become "", and quota, min_recharge and status
         * become 0, so a coupon without status is never treated as usable.
         */
        public void fromJson(JSONObject couponObject) {
            id = couponObject.optString("id", "");
            name = couponObject.optString("name", "");
            quota = couponObject.optInt("quota", 0);
            minRecharge = couponObject.optInt("min_recharge");
            expireTime = couponObject.optString("expire_time", "");
            limitGames = couponObject.optString("limit_games", "");
            status = couponObject.optInt("status");
        }
    }
}

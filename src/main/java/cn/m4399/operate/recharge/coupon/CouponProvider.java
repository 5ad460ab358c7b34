/*
 * Keeps the last coupon list fetched for a payment amount and answers queries against it.
 * requestPayList posts device, user state and amount, and replaces the stored list only when the
 * reply succeeds. getCoupons, hasCoupons, filterCoupons and findCoupon read whatever the latest
 * successful request left, or an empty list before one. requestNewPay passes its parsed result
 * straight to the caller and changes no stored state.
 */
package cn.m4399.operate.recharge.coupon;

import android.text.TextUtils;

import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.Filter;
import cn.m4399.operate.support.network.HttpRequest;
import cn.m4399.operate.support.network.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponProvider {
    public static final String NEW_PAY_URL = "https://api.example/openapiv2/gbcoupon-getNewPay.html";
    public static final String PAY_LIST_URL = "https://api.example/openapiv2/gbcoupon-payList.html";
    private CouponList coupons = new CouponList();

    public void requestPayList(int money, final Callback<Void> callback) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("device", AppProvider.getInstance().getDevice());
        hashMap.put("state", AppProvider.getInstance().getUser().state);
        hashMap.put("money", String.valueOf(money));
        HttpRequest.create().url(PAY_LIST_URL).params(hashMap).execute(CouponList.class, new Callback<CouponList>() {
            @Override
            public void onResult(AlResult<CouponList> alResult) {
                if (alResult.success()) {
                    // A failed request keeps the previous list, so callers go on seeing older
                    // coupons rather than none.
                    CouponProvider.this.coupons = alResult.data();
                }
                // The caller hears of every outcome, success or failure, through a data-less
                // result and reads the coupons back through the getters.
                callback.onResult(new AlResult<>(alResult));
            }
        });
    }

    public void requestNewPay(String mark, Callback<NewPayResult> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("device", AppProvider.getInstance().getDevice());
        hashMap.put("state", AppProvider.getInstance().getUser().state);
        hashMap.put("mark", mark);
        HttpRequest.create().url(NEW_PAY_URL).params(hashMap).execute(NewPayResult.class, callback);
    }

    public ArrayList<Coupon> getCoupons() {
        // Returns the stored list itself, not a copy, so a caller's changes to it show up in every
        // other query.
        return this.coupons;
    }

    public boolean hasCoupons() {
        return this.coupons.size() > 0;
    }

    public List<Coupon> filterCoupons(Filter<Coupon> filter) {
        List<Coupon> arrayList = new ArrayList<>();
        Iterator<Coupon> it = this.coupons.iterator();
        while (it.hasNext()) {
            Coupon coupon = it.next();
            if (filter.accept(coupon)) {
                arrayList.add(coupon);
            }
        }
        return arrayList;
    }

    public Coupon findCoupon(String id) {
        Iterator<Coupon> it = this.coupons.iterator();
        while (it.hasNext()) {
            Coupon coupon = it.next();
            // TextUtils.equals counts two nulls as equal, so a null id matches a coupon whose id
            // is null; with duplicate ids the first in list order wins.
            if (TextUtils.equals(id, coupon.id)) {
                return coupon;
            }
        }
        return null;
    }

    public static class CouponList extends ArrayList<Coupon> implements JsonResponse {
        @Override
        public boolean isSuccess(int i, JSONObject jSONObject) {
            // optInt reads a missing or non-numeric code as 0, so only an explicit 200 counts as
            // success.
            return jSONObject.optInt("code") == 200;
        }

        @Override
        public void parse(JSONObject jSONObject) {
            JSONArray optJSONArray = jSONObject.optJSONArray("result");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    Coupon coupon = new Coupon();
                    coupon.parse(optJSONArray.optJSONObject(i));
                    // Only coupons that are still valid are kept
                    if (coupon.expireTime > coupon.currentTime) {
                        // The test is strict, so a coupon whose expireTime equals its currentTime,
                        // both 1000 say, is dropped.
                        add(coupon);
                    }
                }
            }
        }
    }
}

/*
 * Holds the coupons offered for one recharge amount, split into usable and unusable `CouponList`s
 * filled from a single response. `selectedCouponId` records the chosen coupon and `findSelected`
 * looks it up. `clone` makes a snapshot that later fetches do not alter.
 */
package cn.m4399.operate.coupon.pay;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;
import cn.m4399.operate.coupon.CouponList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 供充值选择的优惠券列表. to choose for recharge.
 */
public class PayCouponList {
    public static final String PAY_LIST_URL =
            "https://m.sdkapi.example/openapiv2/gbcoupon-payList.html";
    // 供充值的优惠券. pay coupons.
    public final CouponList usableCoupons = new CouponList();
    public final CouponList unusableCoupons = new CouponList();

    /**
     * Starts as "-3". `findSelected` returns null unless a coupon's id equals this string exactly.
     */
    public String selectedCouponId = "-3";

    /**
     * The backup holds its own copies of both lists, so a later fetchList does not change them.
     */
    @Override
    public PayCouponList clone() {
        PayCouponList backup = new PayCouponList();
        // The new lists hold the same `Coupon` objects, so only which coupons are in each list is
        // independent of this instance.
        backup.usableCoupons.coupons = new ArrayList<>(getUsableList());
        backup.unusableCoupons.coupons = new ArrayList<>(getUnusableList());
        backup.selectedCouponId = selectedCouponId;
        return backup;
    }

    /**
     * On success both lists are cleared and refilled from the same JSON, and the boolean picks
     * which part each list takes. On failure the lists keep their old contents, and the callback
     * still receives `usableCoupons` with FAILURE.
     */
    public void fetchList(String amount, final ResultCallback<CouponList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("state", SdkContext.getInstance().getUserInfo().state);
        params.put("money", amount);

        HttpClient.request().url(PAY_LIST_URL).params(params).execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> result) {
                if (result.isSuccess()) {
                    getUsableList().clear();
                    getUnusableList().clear();

                    unusableCoupons.parseCoupons(result.getData().getJson(), true);
                    usableCoupons.parseCoupons(result.getData().getJson(), false);

                    callback.onResult(new ApiResult<>(ApiResult.SUCCESS, usableCoupons));
                } else {
                    callback.onResult(new ApiResult<>(ApiResult.FAILURE, usableCoupons));
                }
            }
        });
    }

    public ArrayList<CouponList.Coupon> getUnusableList() {
        return unusableCoupons.coupons;
    }

    public boolean hasUnusableCoupons() {
        return getUnusableList().size() > 0;
    }

    public ArrayList<CouponList.Coupon> getUsableList() {
        return usableCoupons.coupons;
    }

    public CouponList.Coupon findSelected() {
        // A linear search of the unusable list by id; it returns null when no id matches.
        for (CouponList.Coupon coupon : getUnusableList()) {
            if (coupon.id.equals(selectedCouponId)) {
                return coupon;
            }
        }
        return null;
    }
}

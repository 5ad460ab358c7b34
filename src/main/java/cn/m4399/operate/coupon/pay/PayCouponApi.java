/*
 * Both methods show a progress dialog and post device, state and one extra field to the same
 * endpoint. When the result arrives they dismiss the dialog and pass the result to the caller's
 * callback unchanged. `fetchCoupon` sends "cid" and parses a `CouponPayResult`. `fetchPayCoupon`
 * sends "mark" and parses a `PayCoupon`.
 */
package cn.m4399.operate.coupon.pay;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class PayCouponApi {
    public static final String NEW_PAY_COUPON_URL =
            "https://m.sdkapi.example/openapiv2/gbcoupon-getNewPay.html";

    /**
     * The progress dialog is attached to the given activity, so that activity must still be
     * showing when this is called.
     */
    public static void fetchCoupon(Activity activity, String couponId, final ResultCallback<CouponPayResult> callback) {
        final ProgressDialog progressDialog =
                new ProgressDialog(activity, ResUtils.stringId("m4399_rec_on_processing"));
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("state", SdkContext.getInstance().getUserInfo().state);
        params.put("cid", couponId);

        HttpClient.request().url(NEW_PAY_COUPON_URL).params(params).execute(CouponPayResult.class, new ResultCallback<CouponPayResult>() {
            @Override
            public void onResult(ApiResult<CouponPayResult> result) {
                // The dialog is dismissed before the callback runs for every result delivered,
                // success or failure, so the caller can update the UI with no spinner on top.
                progressDialog.dismiss();
                callback.onResult(result);
            }
        });
    }

    /**
     * Same flow as `fetchCoupon`, but sends the caller's mark and has the response parsed as a
     * `PayCoupon`.
     */
    public static void fetchPayCoupon(Activity activity, String mark, final ResultCallback<PayCoupon> callback) {
        final ProgressDialog progressDialog =
                new ProgressDialog(activity, ResUtils.stringId("m4399_rec_on_processing"));
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("state", SdkContext.getInstance().getUserInfo().state);
        params.put("mark", mark);

        HttpClient.request().url(NEW_PAY_COUPON_URL).params(params).execute(PayCoupon.class, new ResultCallback<PayCoupon>() {
            @Override
            public void onResult(ApiResult<PayCoupon> result) {
                progressDialog.dismiss();
                callback.onResult(result);
            }
        });
    }
}

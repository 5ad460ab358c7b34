/*
 * Sends the selected coupon of a recharge order to two server endpoints: one unlocks it with a pay
 * status, the other uses it. Both methods build the same form from the user state, device id, pay
 * mark, pay money, and the coupon's id and payoff. Each form is signed with the current time in
 * seconds and the endpoint URL, and then sign and time are added to it. unlockCoupon discards the
 * reply, while useCoupon hands it to the caller's callback.
 */
package cn.m4399.operate.coupon;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SignUtils;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CouponRequests {
    public static final String UNLOCK_URL = "https://m.api.example/openapiv2/coupon-unlock.html";
    public static final String USE_URL = "https://m.api.example/openapiv2/coupon-use.html";

    /**
     * order.selectedCoupon() has to return a coupon, because its id and quota are read without a
     * check. status is sent as text in pay_state.
     */
    public static void unlockCoupon(RechargeConfig order, int status) {
        Map params = new HashMap<>();

        String uid = SdkContext.instance().user().state;
        CouponList.Coupon coupon = order.selectedCoupon();
        // required
        params.put("state", uid);
        params.put("device", SdkContext.instance().deviceId());
        params.put("pay_mark", order.payMark());
        params.put("pay_money", order.payMoney());
        params.put("pay_state", status + "");
        // coupon
        params.put("coupon_id", coupon.id);
        params.put("coupon_payoff", coupon.quota + "");
        // signature
        String time = new Date().getTime() / 1000 + "";
        String sign = SignUtils.sign(time, params, UNLOCK_URL);
        params.put("sign", sign);
        params.put("time", time);

        HttpClient.request().url(UNLOCK_URL).params(params).execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> output) {
                // Makes no callback for this api.
            }
        });
    }

    public static void useCoupon(RechargeConfig order, final ResultCallback<HttpResponse2> callback) {
        Map params = new HashMap<>();

        String uid = SdkContext.instance().user().state;
        CouponList.Coupon coupon = order.selectedCoupon();
        // required
        params.put("state", uid);
        params.put("device", SdkContext.instance().deviceId());
        // Unlike unlockCoupon, pay_mark here comes from the shared RechargeConfig instance's
        // current pay mark, not from order.
        params.put("pay_mark", RechargeConfig.instance().currentPayMark());
        params.put("pay_money", order.payMoney());
        // coupon
        params.put("coupon_id", coupon.id);
        params.put("coupon_payoff", coupon.quota + "");
        // signature
        String time = new Date().getTime() / 1000 + "";
        String sign = SignUtils.sign(time, params, USE_URL);
        params.put("sign", sign);
        params.put("time", time);

        HttpClient.request().url(USE_URL).params(params).execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> output) {
                // The result is passed through unchanged, whether it succeeded or failed, so
                // callback must not be null.
                callback.onResult(output);
            }
        });
    }
}

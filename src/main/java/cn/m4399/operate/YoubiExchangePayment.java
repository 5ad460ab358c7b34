/*
 * Pays an order by exchanging youbi through the pay server. validate adds a balance check against
 * the shared youbiType value, and pay posts the order parameters through IdCardVerifier. On
 * success the callback records the order and turns the JSON reply into a PayResult via
 * handleResponse. On failure it reports the failure and shows either an error or a repeat-mark
 * result. youbiType is static, so every instance sees the last value set.
 */
package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.widget.ToastHelper;

import org.json.JSONObject;

public class YoubiExchangePayment extends BasePayment {

    public static final String TAG_UNINQUIRY = "UninquiryYoubi";
    public static final String TAG_NO_YOUBI = "AccountHasNoYoubi";
    public static final String TAG_INQUIRY_FAILED = "FailInquiryYoubi";

    /**
     * Holds either one of the three tags or a balance string, which checkYoubiSufficient parses as
     * a number.
     */
    public static String youbiType = TAG_UNINQUIRY;

    public static class YoubiExchangePaymentFactory implements BasePayment.Factory {
        @Override
        public BasePayment create(FragmentActivity activity, int payway) {
            return new YoubiExchangePayment(activity, payway);
        }
    }

    public YoubiExchangePayment(FragmentActivity activity, int payway) {
        super(activity, payway);
        handler = new YoubiPayHandler();
    }

    /*
     * 充值结果通知
     */
    private void handleResponse(JSONObject response) {
        String msg = null;
        int stat;
        // A null reply gives 7003 with an empty order id. A reply with order_stat "1" and stat
        // "success" gives 9000 with ordernum, and any other gives 7002 with the order and msg
        // fields.
        if (response == null) {
            orderId = "";
            stat = 7003;
        } else if (response.optString("order_stat").equals("1")
                && response.optString("stat").equals("success")) {
            stat = 9000;
            orderId = response.optString("ordernum");
        } else {
            stat = 7002;
            orderId = response.optString("order");
            msg = response.optString("msg");
        }
        // Only the first two branches leave msg null. optString returns "" rather than null, so a
        // failed reply without msg keeps "" instead of the messageOf text.
        if (msg == null) {
            msg = messageOf(stat);
        }
        finish(new PayResult(payway, stat, msg, orderId, null));
    }

    private boolean checkYoubiSufficient(String amount) {
        // Fails only when the amount is greater than the parsed youbiType, both parsed with 0.00
        // as the fallback argument. Amount "10" against "5.5" shows the toast and returns false,
        // while an equal amount passes.
        if (NumberUtils.parseDouble(amount, 0.00) > NumberUtils.parseDouble(getYoubiType(), 0.00)) {
            ToastHelper.show(activity,
                    ResourceHelper.stringId("m4399_rec_youbi_not_sufficient"),
                    2000);
            return false;
        }
        return true;
    }

    public static void setYoubiType(String youbi) {
        youbiType = youbi;
    }

    public static void resetYoubiType() {
        youbiType = TAG_UNINQUIRY;
    }

    public static String getYoubiType() {
        return youbiType;
    }

    @Override
    public boolean validate() {
        // Because && short-circuits, the balance check and its toast run only when the base
        // validation passes.
        return super.validate() && checkYoubiSufficient(order.getAmount());
    }

    @Override
    public boolean pay() {
        // When the base class handles the payment and returns true, no exchange request is sent.
        if (super.pay()) {
            return true;
        }
        final RequestParams params = buildParams(String.valueOf(payway), order);
        final String requestUrl = "https://pay.my.4399.com/sdk_pay_notify.php?ac=exchange";
        IdCardVerifier<JSONObject> request =
                new IdCardVerifier<>(
                        activity,
                        new JsonPayRequest(ApiUrls.resolve(requestUrl), params),
                        new IdCardVerifier.ResultCallback<JSONObject>() {
                            @Override
                            public void onResult(
                                    boolean succ, int code, String message, JSONObject ext) {
                                Logger.debug(succ + ": " + code + ": " + ext);

                                // 成功回调
                                if (succ) {
                                    // handleResponse sets orderId again from the same reply, so
                                    // the value set here is what recordOrder sees.
                                    orderId = ext.optString("ordernum", "");
                                    recordOrder();
                                    handleResponse(ext);
                                } else {
                                    // ext is null for every failure from IdCardVerifier, since
                                    // deliverResult passes null.
                                    YoubiExchangePayment.this.reportFailure(params, ext, code);
                                    // 弹窗提示错误
                                    if (code == 4002) {
                                        // 重复兑换
                                        finish(PayResult.MARK_REPEAT);
                                    } else {
                                        showError(message);
                                    }
                                }
                            }
                        });
        // retryWithMessage keeps the new verifier's flags at 0, so a progress dialog is shown and
        // one captcha prompt is allowed.
        request.retryWithMessage(ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_exchanging_youbi")));
        // Returns true at once; the outcome arrives later through the callback.
        return true;
    }
}

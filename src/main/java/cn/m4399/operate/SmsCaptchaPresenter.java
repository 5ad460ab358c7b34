package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.CaptchaCallback;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsCaptchaPresenter extends OrderPayment {

    public static final int STATE_TIP_ERROR = 5;
    public static final int STATE_NETWORK_ERROR = 6;
    /**
     * State codes sent to the captcha view: 4 success, 5 wrong captcha, 6 network error, 7 other
     * failure.
     */
    public final int successState;
    public final int failedState;
    public CaptchaCallback captchaView;

    public SmsCaptchaPresenter(FragmentActivity context, int businessCode) {
        super(context, businessCode);
        successState = 4;
        failedState = 7;
    }

    @Override
    public RequestParams buildRequest(String url, RechargeConfig payOrder) {
        RequestParams params = super.buildRequest(url, payOrder);
        params.put("phone", "");
        return params;
    }

    public void setCaptchaView(CaptchaCallback callback) {
        captchaView = callback;
    }

    @Override
    public void onOrderCreated(JSONObject response) {
        // A missing code reads as 0 and takes the failure path. captchaView must be set before
        // this runs.
        final int status = response.optInt("code", 0);
        // 创建订单成功即表示验证码已发送.
        if (status == 200) {
            // Success is reported through onCaptchaError with true and the "sent" message.
            captchaView.onCaptchaError(true, ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_get_captcha_success")));
        } else {
            String orderInfo = ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_hint_prefix")) +
                    PayChannelRegistry.find(channelId).detail.hintText;
            // Ends the payment with code 6002 and a hint taken from the channel's registry entry.
            finishWithResult(new PayResult(channelId, 6002,
                    ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_get_captcha_failed")), orderId, orderInfo));
        }
    }

    public void notifyResult(boolean paySuccess, int state, String msg) {
        // Only failedState ends the payment. Any other failed state leaves the flow running.
        if (paySuccess) {
            notifySuccess();
        } else if (state == failedState) {
            // 支付失败，返回失败结果.
            String orderInfo = ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_hint_prefix")) +
                    PayChannelRegistry.find(channelId).detail.hintText;
            PayResult erroMsg = new PayResult(channelId, 6002, msg, orderId, orderInfo);
            finishWithResult(erroMsg);
        }
    }

    public void submitCaptcha(RechargeConfig payOrder, PayInfo payInfo) {
        payBySms(payOrder, payInfo);
    }

    public void validateCaptcha(String captcha) {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("order", orderId);
        params.put("token", payOrder.getToken());
        params.put("uid", payOrder.getUid());
        params.put("game_union", GameUnionHolder.getInstance().getGameUnion());
        params.put("code", captcha);

        String url = "https://pay.vendor.example/sdk_pay_notify.php?ac=wocode";
        Logger.log(url);
        client.post(ApiUrls.resolve(url), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.log("validateCaptcha, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // A null body counts as a network error.
                if (response == null) {
                    captchaView.onCaptchaResult(false, STATE_NETWORK_ERROR,
                            ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_validate_captcha_network_error")));
                    return;
                }

                // Only stat equal to "success" passes; a missing stat fails.
                if (response.optString("stat", "").equals("success")) {
                    captchaView.onCaptchaResult(true, successState,
                            ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_validate_captcha_success")));
                } else {
                    // The server's error_msg is used when present and non-null; otherwise the
                    // local failure text is used.
                    final String error = response.isNull("error_msg") ?
                            ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_validate_captcha_failed"))
                            : response.optString("error_msg", "");

                    // 验证码错误.
                    if (!response.isNull("code") && 110120 == response.optInt("code", 0)) {
                        // The server message is replaced by a local tip, with its own state.
                        captchaView.onCaptchaResult(false, STATE_TIP_ERROR,
                                ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_captcha_error_tip")));
                    } else {
                        captchaView.onCaptchaResult(false, failedState, error);
                    }
                }
            }

            // Both failure overloads report the same network error state, whatever body came back.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Logger.log("validateCaptcha, onFailure: [ statusCode=" + statusCode + ", response=" + errorResponse + "]");
                captchaView.onCaptchaResult(false, STATE_NETWORK_ERROR,
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_validate_captcha_network_error")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.log("validateCaptcha, onFailure: [ statusCode=" + statusCode + ", response=" + responseString + "]");
                captchaView.onCaptchaResult(false, STATE_NETWORK_ERROR,
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_validate_captcha_network_error")));
            }
        });
    }

    public RechargeConfig getPayOrder() {
        return payOrder;
    }

    public static class Factory implements PaymentProviders.Creator {
        @Override
        public SmsCaptchaPresenter create(FragmentActivity context, int businessCode) {
            return new SmsCaptchaPresenter(context, businessCode);
        }
    }
}

/*
 * Waits for an SMS payment result by running a countdown that queries the payment notify endpoint
 * for the order on each tick and shows the seconds left. loadArguments sets the length: 6 s for
 * channels 39 and 54, otherwise the channel timeout in seconds, with 15 s when that comes to zero.
 * A confirmed payment cancels the timer and reports code 9000. Otherwise the timer end or a failed
 * late query reports a fallback result. resultSent is shared by handleResponse, checkTimeout and
 * onFinish, so resultListener gets at most one result. setResultListener has to be called before
 * onStart, because those paths call the listener without a null check.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import cn.m4399.operate.ApiUrls;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.Logger;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayResultListener;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsTimerFragment extends BaseFragment {

    public static final int TICK_INTERVAL_MS = 1000;
    public static final int DEFAULT_TIMEOUT_MS = 15_000;
    public static final int SMS_TYPE = 1;
    /**
     * Real countdown length handed to the timer.
     */
    public long totalTimeMs;
    /**
     * Separate counter lowered by 1000 on each tick; it drives the displayed seconds, stops
     * further queries at zero and decides whether a failed query ends the wait.
     */
    public long fakeTimeMs;
    public int payChannel;
    public String orderId;
    public RechargeOrder orderInfo;
    /**
     * responded becomes true once any non-null JSON reply arrives and picks the timer-end message;
     * resultSent keeps the listener from being called twice.
     */
    public boolean responded, resultSent;
    public PayResultListener resultListener;
    public PollingCountdown timer;

    public void setResultListener(PayResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void loadArguments() {
        orderInfo = OrderRepository.getOrder(payChannel = getChannel());
        orderId = getArguments().getString("porder");
        // For other channels a timeout of 30 gives 30 * 1000 = 30000 ms.
        totalTimeMs = (payChannel == 39 ||
                payChannel == 54) ? 6_000 : orderInfo.channelInfo.timeout * 1000;
        if (totalTimeMs == 0) {
            totalTimeMs = DEFAULT_TIMEOUT_MS;
        }
        // Both counters start equal; only fakeTimeMs is decremented afterwards.
        fakeTimeMs = totalTimeMs;
    }

    @Override
    public void setupViews() {
        setupNavBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isViewReady()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_duanxin_timer"), container, false);

        setupViews();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new timer is built on every start with the full totalTimeMs, while fakeTimeMs is not
        // reset, so after a stop and start the displayed count continues from where it was.
        timer = new PollingCountdown(totalTimeMs, TICK_INTERVAL_MS);
        timer.start();
    }

    @Override
    public void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    private void checkTimeout() {
        // Acts only once fakeTimeMs has reached 0. With 6000 ms, a query sent on the tick that
        // drops the counter to 0 and then fails produces the 7003 result.
        if (fakeTimeMs <= 0 && !resultSent) {
            PayResult result = new PayResult(payChannel, 7003,
                    getStringRes(7003), orderId, buildHint());
            resultListener.onResult(result);
            resultSent = true;
        }
    }

    /**
     * 查询支付结果
     */
    private void requestPaymentStatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://pay.example/sdk_pay_notify.php?ac=display&porder=" + orderId;

        Logger.debug("inquiryPayResult, url: " + url);

        /* 查询支付状态 */
        client.get(ApiUrls.resolve(url), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + i + ", responseString=" + s + "]");
                checkTimeout();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(i, headers, throwable, errorResponse);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + i + ", errorResponse=" + errorResponse + "]");
                checkTimeout();
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);
                Logger.debug("inquiryPayResult, onSuccess: [ statusCode=" + i + ", response=" + jsonObject + "]");
                // A null JSON body is treated like a failed request.
                if (jsonObject == null) {
                    checkTimeout();
                    return;
                }
                handleResponse(jsonObject);
            }
        });
    }

    private void handleResponse(JSONObject response) {
        // Any parsed reply counts as a response, even when the payment is not yet confirmed.
        responded = true;
        if (response.optInt("upstat") == 1
                && response.optString("order_stat").equals("1")
                && response.optString("stat").equals("success")) {
            // Cancelling stops further ticks and keeps onFinish from building a second result.
            timer.cancel();
            PayResult result = new PayResult(payChannel, 9000,
                    getStringRes(9000), orderId, "");
            if (!resultSent) {
                resultListener.onResult(result);
                resultSent = true;
            }
        }
    }

    /**
     * Built when the timer finishes. Channels 39 and 54 give 6001 with the user-cancelled text if
     * any reply arrived, else 3002 with the no-response text. Other channels give 9002 with the
     * channel hint.
     */
    private PayResult buildResult() {
        PayResult result;
        if (payChannel == 39 ||
                payChannel == 54) {
            if (responded) {
                result = new PayResult(payChannel, 6001,
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_result_user_canclled")),
                        orderId, buildHint());
            } else {
                String data = ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_hint_prefix")) +
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_result_no_response_result"));
                result = new PayResult(payChannel, 3002,
                        getStringRes(3002), orderId, data);
            }
        } else {
            result = new PayResult(payChannel, 9002,
                    getStringRes(9002), orderId, buildHint());
        }
        return result;
    }

    private String buildHint() {
        // Hint text is a fixed prefix followed by the order's channel hint.
        return ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_hint_prefix")) + orderInfo.channelInfo.hint;
    }

    private void updateCountdownText() {
        TextView tv = (TextView) findView(ResUtils.getViewId("left_time_text"));
        if (tv != null && isTimerEnabled()) {
            tv.setVisibility(View.VISIBLE);
            // Whole seconds by integer division: 5000 ms shows "5".
            String text = String.valueOf(fakeTimeMs / 1000);
            // Opaque orange span applied to the seconds value within the timer text.
            CharacterStyle textStyle = new ForegroundColorSpan(0xFFFF7F17);
            CharSequence content = StringUtils.buildStyledText(text,
                    ResUtils.getString(ResUtils.getStringId("m4399_rec_duanxin_timer")),
                    new CharacterStyle[]{textStyle});

            tv.setText(content);
        }
    }

    private void setupNavBar() {
        navBar = (RechargeNavBarView) findView(ResUtils.getViewId("nav"));
        navBar.setLeftText(orderInfo.channelInfo.name);
        navBar.setShowBack(false);
        // Both handlers are empty, so the nav bar offers no way to leave while the wait runs.
        navBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onCloseClick() {
            }
        });
    }

    private boolean isTimerEnabled() {
        // Since loadArguments replaces 0 with 15000, this is false only for a negative channel
        // timeout, which hides the counter.
        return totalTimeMs > 1;
    }

    /**
     * 用户计时及进行支付查询
     */
    public class PollingCountdown extends CountDownTimer {
        public PollingCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!resultSent) {
                resultListener.onResult(buildResult());
                resultSent = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once fakeTimeMs hits 0, later ticks neither query nor change the display.
            if (fakeTimeMs > 0) {
                requestPaymentStatus();

                fakeTimeMs -= TICK_INTERVAL_MS;
                updateCountdownText();
            }
        }
    }
}

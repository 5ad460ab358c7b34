package cn.m4399.operate.recharge.inquire;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.support.network.HttpResponse2;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Asks the billing service up to a number of times, a second apart, whether an order is paid.
 * The answer: SUCCESS once paid, PROCESSING (2) while still unpaid after the last try, or the
 * network's failure.
 */
public class OrderInquiry {
    public static final String URL = "https://pay.example/sdk_pay_notify.php?ac=display&porder=";
    private final int times;
    private final String orderId;
    private final Callback<Void> callback;
    private int tried;

    public OrderInquiry(int times, String orderId, Callback<Void> callback) {
        this.times = times;
        this.orderId = orderId;
        this.callback = callback;
    }

    public void start() {
        tried++;
        HttpClient.get().url(ApiUrls.resolve(URL + orderId)).execute(new ResultCallback<HttpResponse2>() {
            @Override
            public void onResult(ApiResult<HttpResponse2> result) {
                JSONObject json = result.isSuccess() ? result.getData().getJson() : null;
                if (json == null) {
                    callback.onResult(new AlResult<Void>(result.getCode(), false, result.getMessage()));
                } else if ("success".equals(json.optString("stat")) && "1".equals(json.optString("order_stat"))) {
                    callback.onResult(new AlResult<Void>(AlResult.SUCCESS, true, json.optString("msg")));
                } else if (tried < times) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, 1000);
                } else {
                    callback.onResult(new AlResult<Void>(AlResult.PROCESSING, false, json.optString("msg")));
                }
            }
        });
    }

    /** Tries not made yet. */
    int remaining() { return times - tried; }
}

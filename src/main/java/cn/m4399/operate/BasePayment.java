package cn.m4399.operate;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsTimerFragment;
import cn.m4399.operate.recharge.ui.widget.ToastHelper;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the payments that order first and pay afterwards (SMS, SMS captcha, youbi exchange).
 * pay() checks the order and returns true when it has ended the payment itself; false lets the
 * subclass place the order.
 */
public class BasePayment extends PayProcessor {
    public Activity activity;
    public int channelId;
    public YoubiPayHandler handler;
    public Order order = new Order();
    public String orderId = "";
    public PayHelper payHelper;
    public RechargeConfig payOrder;
    public int payType;
    public int payway;
    public int productId;

    public BasePayment(FragmentActivity activity, int channelId) {
        this.activity = activity;
        this.channelId = payType = payway = productId = channelId;
    }

    @Override
    protected void begin(RechargeConfig config) {
        payOrder = config;
        pay();
    }

    public RequestParams buildParams(String payType, Order order) {
        return buildRequest(payType, payOrder);
    }

    public RequestParams buildRequest(String payType, RechargeConfig config) {
        return orderParams(payType, config);
    }

    public void commitOrder() {
        noteOrder(orderId);
    }

    /** The order's message is sent: wait on its status page. */
    public void complete() {
        SmsTimerFragment page = new SmsTimerFragment();
        Bundle args = new Bundle();
        args.putString("porder", orderId);
        args.putInt("channel", channelId);
        page.setArguments(args);
        page.setResultListener(new PayResultListener() {
            @Override
            public void onResult(PayResult result) {
                finishWithResult(result);
            }
        });
        if (payCallback != null) {
            payCallback.onSwitchFragment(page, channelId);
        } else if (activity instanceof cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener) {
            ((cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener) activity).switchFragment(page, channelId);
        }
    }

    public RequestParams createParams(String productId, Object payType) {
        return buildRequest(String.valueOf(payType), payOrder);
    }

    public void finish(PayResult payResult) {
        finishWithResult(payResult);
    }

    public void finishWithError(String message) {
        finishWithResult(new PayResult(channelId, 3009, message == null || message.isEmpty() ? null : message, orderId, null));
    }

    public void finishWithResult(PayResult payResult) {
        showResult(activity, channelId, payResult);
    }

    public boolean isOrderRequired() { return false; }

    public String messageOf(int code) { return PayResult.messageOf(code); }

    /** The payment went through (the service confirmed it). */
    public void notifySuccess() {
        finishWithResult(new PayResult(channelId, 9000, null, orderId, null));
    }

    /** Ends the payment itself when there is nothing to pay with or the order does not check. */
    public boolean pay() {
        if (payOrder == null) {
            return true;
        }
        if (!validate()) {
            return true;
        }
        return false;
    }

    public void payBySms(RechargeConfig config, PayInfo payInfo) {
        payOrder = config;
        pay();
    }

    public void payBySms(RechargeConfig config, PayListener payListener) {
        payOrder = config;
        pay();
    }

    public void recordOrder() {
        noteOrder(orderId);
    }

    public void reportFailure(RequestParams params, JSONObject response, int code) {
        reportOrderFailure(params, response, code);
    }

    public void reportOrderFailure(RequestParams params, JSONObject response, int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("params", String.valueOf(params));
            data.put("response", String.valueOf(response));
            data.put("code", code);
        } catch (JSONException ignored) {
        }
        StatsReporter.report("pay.order", data);
    }

    public void showError(String message) {
        ToastHelper.show(activity, message == null || message.isEmpty() ? messageOf(3009) : message, 2000);
        finishWithError(message);
    }

    /** Asks the service for a captcha: ordering sends one to the phone. */
    public void submitCaptcha(RechargeConfig config, WoCfmFragment view) {
        view.showProgress();
        payOrder = config;
        pay();
    }

    /** The order's money must be a whole positive number of yuan. */
    public boolean validate() {
        if (order.getAmount() == null || !order.getAmount().matches("[1-9][0-9]*")) {
            showError(messageOf(3009));
            return false;
        }
        return true;
    }

    /** The order in hand: its amount is the recharge's money. */
    public class Order {
        public String getAmount() { return payOrder == null ? null : payOrder.getMoney(); }
    }

    public interface Factory {
        BasePayment create(FragmentActivity fragmentActivity, int i);
    }
}

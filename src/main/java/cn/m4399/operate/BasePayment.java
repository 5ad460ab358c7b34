package cn.m4399.operate;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import org.json.JSONObject;

public class BasePayment {
    public Activity activity;
    public int channelId;
    public YoubiPayHandler handler;
    public Order order;
    public String orderId;
    public PayHelper payHelper;
    public RechargeConfig payOrder;
    public int payType;
    public int payway;
    public int productId;
    public BasePayment(FragmentActivity fragmentActivity, int i) { throw new UnsupportedOperationException("m4399"); }
    public RequestParams buildParams(String string, Order order) { throw new UnsupportedOperationException("m4399"); }
    public RequestParams buildRequest(String string, RechargeConfig rechargeConfig) { throw new UnsupportedOperationException("m4399"); }
    public void commitOrder() { throw new UnsupportedOperationException("m4399"); }
    public void complete() { throw new UnsupportedOperationException("m4399"); }
    public RequestParams createParams(String string, Object object) { throw new UnsupportedOperationException("m4399"); }
    public void finish(PayResult payResult) { throw new UnsupportedOperationException("m4399"); }
    public void finishWithError(String string) { throw new UnsupportedOperationException("m4399"); }
    public void finishWithResult(PayResult payResult) { throw new UnsupportedOperationException("m4399"); }
    public boolean isOrderRequired() { throw new UnsupportedOperationException("m4399"); }
    public String messageOf(int i) { throw new UnsupportedOperationException("m4399"); }
    public void notifySuccess() { throw new UnsupportedOperationException("m4399"); }
    public boolean pay() { throw new UnsupportedOperationException("m4399"); }
    public void payBySms(RechargeConfig rechargeConfig, PayInfo payInfo) {}
    public void payBySms(RechargeConfig rechargeConfig, PayListener payListener) {}
    public void recordOrder() { throw new UnsupportedOperationException("m4399"); }
    public void reportFailure(RequestParams requestParams, JSONObject jSONObject, int i) { throw new UnsupportedOperationException("m4399"); }
    public void reportOrderFailure(RequestParams requestParams, JSONObject jSONObject, int i) { throw new UnsupportedOperationException("m4399"); }
    public void showError(String string) { throw new UnsupportedOperationException("m4399"); }
    public void submitCaptcha(RechargeConfig rechargeConfig, WoCfmFragment woCfmFragment) { throw new UnsupportedOperationException("m4399"); }
    public boolean validate() { throw new UnsupportedOperationException("m4399"); }

    public static class Order {
        public String getAmount() { throw new UnsupportedOperationException("m4399"); }
    }

    public interface Factory {
        BasePayment create(FragmentActivity fragmentActivity, int i);
    }
}

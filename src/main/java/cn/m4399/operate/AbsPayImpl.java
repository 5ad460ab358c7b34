package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;

import com.loopj.android.http.RequestParams;

/**
 * Base of the web payments: the order is created with the page's address, the page is opened,
 * and the result read from where the page ends. pay() returns true when it has dealt with the
 * payment itself; false lets the subclass create the order.
 */
public class AbsPayImpl extends PayProcessor {
    public FragmentActivity activity;
    public WebPayChannel channel;
    public String orderId;
    public int payId;
    public RechargeConfig rechargeConfig;

    public AbsPayImpl(FragmentActivity activity, int payId) {
        this.activity = activity;
        this.payId = payId;
    }

    @Override
    protected void begin(RechargeConfig config) {
        rechargeConfig = config;
        pay();
    }

    /** The order params, asking for the pay page's address. */
    public RequestParams buildParams(String payType, RechargeConfig config) {
        RequestParams params = orderParams(payType, config);
        params.put("wap", "1");
        return params;
    }

    public void finishWithResult(PayResult payResult) {
        showResult(activity, payId, payResult);
    }

    public String getResultMessage(int code) { return PayResult.messageOf(code); }

    public void onOrderCreated() {
        noteOrder(orderId);
    }

    public void onOrderError(String message) {
        finishWithResult(new PayResult(payId, 3009, message == null || message.isEmpty() ? null : message, orderId, null));
    }

    /** The page ended without a clear answer: the order may still be paid later. */
    public void onUncertainResult() {
        finishWithResult(new PayResult(payId, 6001, null, orderId, null));
    }

    public void openWebPage(boolean normal, String url) {}

    /** Nothing to check before ordering: the subclass orders. */
    public boolean pay() { return rechargeConfig == null; }

    public interface Creator {
        AbsPayImpl create(FragmentActivity fragmentActivity, int i);
    }
}

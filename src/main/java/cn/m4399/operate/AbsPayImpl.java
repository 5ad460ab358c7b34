package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.RequestParams;

public class AbsPayImpl {
    public FragmentActivity activity;
    public WebPayChannel channel;
    public String orderId;
    public int payId;
    public RechargeConfig rechargeConfig;
    public AbsPayImpl(FragmentActivity activity, int payId) {
        this.activity = activity;
        this.payId = payId;
    }
    public RequestParams buildParams(String string, RechargeConfig rechargeConfig) { throw new UnsupportedOperationException("m4399"); }
    public void finishWithResult(PayResult payResult) {}
    public String getResultMessage(int i) { throw new UnsupportedOperationException("m4399"); }
    public void onOrderCreated() { throw new UnsupportedOperationException("m4399"); }
    public void onOrderError(String string) { throw new UnsupportedOperationException("m4399"); }
    public void onUncertainResult() { throw new UnsupportedOperationException("m4399"); }
    public void openWebPage(boolean b, String string) { throw new UnsupportedOperationException("m4399"); }
    public boolean pay() { throw new UnsupportedOperationException("m4399"); }

    public interface Creator {
        AbsPayImpl create(FragmentActivity fragmentActivity, int i);
    }
}

package cn.m4399.operate.recharge.status;

import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.Recharge;
import cn.m4399.operate.recharge.RechargeManager;

/** Shows what the inquiry found about the pending order: paid, or still waiting. */
public class PayStatusFragment extends OperateFragment {
    public PayStatusFragment() {}

    @Override
    public int getLayoutId() { return ResUtils.layoutId("m4399_pay_status_fragment"); }

    @Override
    public void initViews() {
        PayStatus status = Recharge.instance().getPayStatus();
        RechargeManager.Status last = RechargeManager.getInstance().getStatus();
        boolean paid = status.code == 0 && last.code == 0;
        ((TextView) findView(ResUtils.id("m4399_pay_status_state"))).setText(ResUtils.getString(
                ResUtils.stringId(paid ? "m4399_rec_result_code_9000" : "m4399_rec_result_code_6001")));
        ((TextView) findView(ResUtils.id("m4399_pay_status_order"))).setText(status.getOrderNo());
    }
}

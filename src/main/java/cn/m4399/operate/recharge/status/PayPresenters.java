package cn.m4399.operate.recharge.status;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.RechargeManager;

/** The waiting page of the order being paid. */
public class PayPresenters {
    public static PayPresenter current() {
        return new PayPresenter(ResUtils.layoutId("m4399_pay_status_fragment"),
                RechargeManager.getInstance().getOrder().getOrderId());
    }
}

package cn.m4399.operate.recharge.status;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsActivity;

/** The waiting page of a pending order: its layout, showing the order number. */
public class PayPresenter {
    public int layoutId;
    private final String orderNo;

    public PayPresenter(int layoutId, String orderNo) {
        this.layoutId = layoutId;
        this.orderNo = orderNo;
    }

    public void bind(AbsActivity activity, View rootView) {
        ((TextView) rootView.findViewById(ResUtils.id("m4399_pay_status_order"))).setText(orderNo);
    }
}

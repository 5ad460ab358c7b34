package cn.m4399.operate.recharge.ui.widget;

import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.OrderRecord;

/** A row of the order history: time, order number, subject, amount and whether it is paid. */
public class OrderRecordRow extends LinearLayout {
    public OrderRecordRow(FragmentActivity activity, OrderRecord record, int position) {
        super(activity);
        setOrientation(VERTICAL);
        setPadding(24, 16, 24, 16);
        setBackgroundColor(position % 2 == 0 ? 0xFFFFFFFF : 0xFFF1F1F1);
        add(DateFormat.format("yyyy-MM-dd HH:mm", record.time * 1000) + "  " + record.orderId);
        add(record.subject);
        add(ResUtils.format(ResUtils.stringId("m4399_rec_history_amount"), record.money, record.payable)
                + "  " + ResUtils.getString(ResUtils.stringId(record.status == 1 ? "m4399_rec_history_paid" : "m4399_rec_history_unpaid")));
    }

    private void add(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        addView(view);
    }
}

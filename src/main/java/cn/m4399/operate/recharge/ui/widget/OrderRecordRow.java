package cn.m4399.operate.recharge.ui.widget;

import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.recharge.model.OrderRecord;

public class OrderRecordRow extends LinearLayout {
    public OrderRecordRow(FragmentActivity activity, OrderRecord record, int position) {
        super(activity);
        throw new UnsupportedOperationException("m4399");
    }
}

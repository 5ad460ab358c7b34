package cn.m4399.operate.recharge.flowlayout;

import android.view.View;
import cn.m4399.operate.recharge.model.PayChannel;
import java.util.List;

public class FlowAdapter<T0> {
    public FlowAdapter(List<PayChannel> list) { throw new UnsupportedOperationException("m4399"); }
    public View getView(FlowLayout flowLayout, int i, T0 value) { throw new UnsupportedOperationException("m4399"); }
    public void setSelectedList(int[] ints) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import cn.m4399.operate.recharge.model.PayChannel;

public class FlowTagLayout extends FlowLayout {
    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter<PayChannel> flowAdapter) { throw new UnsupportedOperationException("m4399"); }
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) { throw new UnsupportedOperationException("m4399"); }
    public interface OnTagClickListener {
        boolean onTagClick(View view, int i, FlowLayout flowLayout);
    }
}

package cn.m4399.operate.extension.index;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CornerLinearLayout extends LinearLayout {
    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRounded(boolean b) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TimedEnabledButton extends Button {
    public TimedEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disable() { throw new UnsupportedOperationException("m4399"); }
    public void setTimedEnabled(boolean b) { throw new UnsupportedOperationException("m4399"); }
}

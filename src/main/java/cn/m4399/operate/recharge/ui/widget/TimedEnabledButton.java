package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** A button that, once tapped, stays disabled for a second so a payment is not sent twice. */
public class TimedEnabledButton extends Button {
    private static final long HOLD_MS = 1000;

    public TimedEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled()) {
            setEnabled(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEnabled(true);
                }
            }, HOLD_MS);
        }
        return handled;
    }

    public void disable() { setEnabled(false); }

    public void setTimedEnabled(boolean enabled) { setEnabled(enabled); }
}

package cn.m4399.operate.extension.index;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/** A LinearLayout that can clip itself to rounded corners (8dp). */
public class CornerLinearLayout extends LinearLayout {
    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRounded(boolean rounded) {
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(rounded);
    }
}

/*
 * ScrollView that caps its measured height at a pixel size read from a dimension resource, which
 * can be swapped for another resource at run time.
 */
package cn.m4399.operate.aga.anti;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.m4399.operate.support.Res;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Read at construction from the default dimension, so the cap applies even before any
     * setMaxHeight call.
     */
    private int maxHeight = getResources().getDimensionPixelOffset(Res.dimen(
            "m4399_ope_aga_auth_dialog_height"));

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST maxHeight instead of
        // combining with it; zero or less keeps the parent's spec unchanged.
        final int realMeasureSpec = maxHeight > 0
                ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, realMeasureSpec);
    }

    /**
     * Takes a dimension resource id, not pixels. No new layout is requested here, so the value
     * takes effect on the next measure.
     */
    public void setMaxHeight(int maxHeightRes) {
        maxHeight = getResources().getDimensionPixelOffset(maxHeightRes);
    }
}

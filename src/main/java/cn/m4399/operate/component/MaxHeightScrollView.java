/*
 * A ScrollView whose height is capped by a dimension resource, by default
 * m4399_ope_notice_dialog_scroll_height. While the cap is positive, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of that size; a cap of 0 leaves the parent's spec as
 * is.
 */
package cn.m4399.operate.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.m4399.operate.support.Res;

/**
 * scroll container of dialog.
 */
public class MaxHeightScrollView extends ScrollView {
    /**
     * The default cap is read when the view is built, before any setMaxHeight call.
     */
    private int maxHeight = getResources().getDimensionPixelOffset(
            Res.dimen("m4399_ope_notice_dialog_scroll_height"));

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
        // The parent's height limit is ignored here, so the view can grow to the cap even in a
        // shorter parent.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes a dimension resource id, not a pixel value, and converts it to pixels.
     */
    public void setMaxHeight(int id) {
        this.maxHeight = getResources().getDimensionPixelOffset(id);
    }
}

/*
 * A ListView that measures itself to its full content height, so it can sit inside a scrolling
 * parent and show every row instead of scrolling by itself.
 */
package cn.m4399.operate.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListView4ScrollView extends ListView {
    public ListView4ScrollView(Context context) {
        super(context);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so shifting MAX_VALUE right by two gives the
     * largest size that still fits. AT_MOST lets the list size itself to its rows up to that
     * limit.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible height so every item is shown inside a scroll view
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}

/*
 * Trims a TextView's measured height when its max-lines limit cuts the text off, so the view ends
 * at the text of the last visible line instead of at that line's full bounds. onMeasure lets
 * TextView measure first. calculateExtraBottom then compares the measured height with the layout
 * and finds the leftover space below the last visible line, and onMeasure subtracts it. The two
 * rects are reused on every measure pass.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalculateBottomTextView extends TextView {
    /**
     * Scratch rects that getLineBounds fills while measuring; every constructor creates them once,
     * so measuring allocates none.
     */
    public Rect lastLineRect;
    public Rect visibleLineRect;

    public CalculateBottomTextView(Context context) {
        super(context);

        initRects();
    }

    public CalculateBottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initRects();
    }

    public CalculateBottomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initRects();
    }

    private void initRects() {
        visibleLineRect = new Rect();
        lastLineRect = new Rect();
    }

    // 计算TextView超过maxLine文本时实际隐藏的高度。
    private int calculateExtraBottom() {
        int extra = 0;

        // getMaxLines exists only from API 16, so older devices keep the full measured height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // API 16
            return extra;
        }

        if (getLineCount() > 0) {
            int lastLine = getLineCount() - 1;
            // Index of the last line shown. With 5 lines and maxLines 2 it is 1, while lastLine is
            // 4. A negative max-lines value makes it negative, and the block is skipped with extra
            // left at 0.
            int visibleLine = Math.min(getMaxLines(), getLineCount()) - 1;
            if (visibleLine >= 0) {
                final Layout layout = getLayout();

                // getLineBounds returns the line's baseline and fills the rect with the line's
                // bounds. The extra is the gap between the bottom of those bounds and the baseline
                // plus the font descent.
                int visibleLineBottom = getLineBounds(visibleLine, visibleLineRect);
                getLineBounds(lastLine, lastLineRect);
                final int layoutHeight = getMeasuredHeight();

                // Only when the measured height equals the text height up to the last visible line.
                if (layoutHeight == layout.getHeight() - (lastLineRect.bottom - visibleLineRect.bottom)) {
                    extra = visibleLineRect.bottom -
                            (visibleLineBottom + layout.getPaint().getFontMetricsInt().descent);
                }
            }
        }

        return extra;
    }

    // Proxy the onMeasure process to remove the extra bottom distance.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - calculateExtraBottom());
    }
}

package cn.m4399.operate.anti;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.content.Context;

/** The justified html text view of the real-name dialogs, with line and paragraph spacing in dp. */
public class AlignTextView extends cn.m4399.operate.component.AlignTextView {
    private float lineSpaceDp;
    private int paragraphSpace;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlignedText(String text, int color, int lineSpacingDp, int textSizeSp) {
        setContent(text, color, lineSpacingDp, textSizeSp);
    }

    /** A line spacing set here wins over the one setContent is given. */
    public void setContent(String text, int color, int lineSpacingDp, int textSizeSp) {
        setContent(text, (Object) color, lineSpaceDp > 0 ? lineSpaceDp : lineSpacingDp, textSizeSp);
        CharSequence content = getText();
        if (paragraphSpace > 0 && content instanceof Spannable) {
            for (int i = content.toString().indexOf('\n'); i >= 0; i = content.toString().indexOf('\n', i + 1)) {
                ((Spannable) content).setSpan(new LineHeightSpan() {
                    @Override
                    public void chooseHeight(CharSequence t, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                        fm.descent += paragraphSpace;
                        fm.bottom += paragraphSpace;
                    }
                }, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void setLineSpace(float dp) { lineSpaceDp = dp; }

    public void setParagraphSpace(float dp) {
        paragraphSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

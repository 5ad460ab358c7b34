package cn.m4399.operate.anti;

import android.util.AttributeSet;
import android.content.Context;
import android.widget.TextView;

public class AlignTextView extends TextView {
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlignedText(String string, int i, int i2, int i3) { throw new UnsupportedOperationException("m4399"); }
    public void setContent(String string, int i, int i2, int i3) { throw new UnsupportedOperationException("m4399"); }
    public void setLineSpace(float f) { throw new UnsupportedOperationException("m4399"); }
    public void setParagraphSpace(float f) { throw new UnsupportedOperationException("m4399"); }
}

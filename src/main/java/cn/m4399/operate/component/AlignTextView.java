package cn.m4399.operate.component;

import android.util.AttributeSet;
import android.content.Context;
import android.widget.TextView;
import cn.m4399.operate.aga.anti.AgaDialog;
import cn.m4399.operate.comment.CommentDialogFragment;

public class AlignTextView extends TextView {
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String string, Object object, float f, int i) { throw new UnsupportedOperationException("m4399"); }
    public void setContent(String string, String string2, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
    public void setEndPadding(int i) { throw new UnsupportedOperationException("m4399"); }
    public void setOnALabelClick(AgaDialog agaDialog) { throw new UnsupportedOperationException("m4399"); }
    public void setOnALabelClick(CommentDialogFragment commentDialogFragment) { throw new UnsupportedOperationException("m4399"); }
    public void setStartPadding(int i) { throw new UnsupportedOperationException("m4399"); }
    public void updateContent(String string, String string2, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
}

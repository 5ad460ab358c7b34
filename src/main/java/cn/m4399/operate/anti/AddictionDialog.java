package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import cn.m4399.operate.support.app.AbsDialog;

public class AddictionDialog {
    public AddictionDialog(Activity activity, AbsDialog.DialogBuilder dialogBuilder) { throw new UnsupportedOperationException("m4399"); }
    public void dismiss() { throw new UnsupportedOperationException("m4399"); }
    public boolean isShowing() { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog setCloseListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog setHint(Object object) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog setLimitTime(Object object) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog setPayInfo(String string) { throw new UnsupportedOperationException("m4399"); }
    public Dialog setTouchListener(TouchListener touchListener) { throw new UnsupportedOperationException("m4399"); }
    public void show() { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog withDetailClickListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog withDetailText(Object object) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog withMessage(String string) { throw new UnsupportedOperationException("m4399"); }
    public AddictionDialog withTitle(String string) { throw new UnsupportedOperationException("m4399"); }
}

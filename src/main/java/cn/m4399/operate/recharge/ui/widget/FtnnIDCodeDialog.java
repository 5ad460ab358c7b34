package cn.m4399.operate.recharge.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class FtnnIDCodeDialog {
    public FtnnIDCodeDialog(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public void dismiss() { throw new UnsupportedOperationException("m4399"); }
    public String getInputCode() { throw new UnsupportedOperationException("m4399"); }
    public void setCaptchaImage(Bitmap bitmap) { throw new UnsupportedOperationException("m4399"); }
    public void setOnConfirmListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void setOnRefreshListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void setStatus(int i) { throw new UnsupportedOperationException("m4399"); }
    public void show() { throw new UnsupportedOperationException("m4399"); }
    public void showLoading() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.component;

import android.view.View;
import android.widget.TextView;

public class BannerComponent {
    public BannerComponent animation(int i) { throw new UnsupportedOperationException("m4399"); }
    public void close() { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent configure(Object object, long l, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public static BannerComponent create() { throw new UnsupportedOperationException("m4399"); }
    public void dismiss() { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent duration(long l) { throw new UnsupportedOperationException("m4399"); }
    public static BannerComponent getInstance() { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent gravity(int i) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setAutoDismiss(Object object, int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void setCloseListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setContent(View view) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setMarginTop(int i) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setOnChildClickListener(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setOnClickListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setView(View view) { throw new UnsupportedOperationException("m4399"); }
    public void setVisible(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent setWidth(int i) { throw new UnsupportedOperationException("m4399"); }
    public void show(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void show(long l) { throw new UnsupportedOperationException("m4399"); }
    public void startCountdown(String string, int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent view(TextView textView) { throw new UnsupportedOperationException("m4399"); }
    public BannerComponent width(int i) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.support.app;

import android.view.View;

public class TitleBar {
    public TitleBar(View view) { throw new UnsupportedOperationException("m4399"); }
    public void addTool(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public TitleBar title(int titleId) { throw new UnsupportedOperationException("m4399"); }
    public TitleBar navigation(View.OnClickListener listener) { throw new UnsupportedOperationException("m4399"); }
    public TitleBar setTitle(int i) { throw new UnsupportedOperationException("m4399"); }
}

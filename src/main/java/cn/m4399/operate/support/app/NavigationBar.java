package cn.m4399.operate.support.app;

import android.view.View;

public class NavigationBar {
    public NavigationBar(View view) { throw new UnsupportedOperationException("m4399"); }
    public NavigationBar back(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public NavigationBar backListener(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public NavigationBar title(int titleId) { throw new UnsupportedOperationException("m4399"); }
    public NavigationBar title(CharSequence title) { throw new UnsupportedOperationException("m4399"); }
    public void toolButton(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void tools(int i, ButtonItem buttonItem, ButtonItem buttonItem2) { throw new UnsupportedOperationException("m4399"); }

    public static class ButtonItem {
        public ButtonItem(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    }
}

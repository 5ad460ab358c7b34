package cn.m4399.operate.support.app;

import android.view.View;

public class NavBarBuilder {
    public NavBarBuilder(View view) { throw new UnsupportedOperationException("m4399"); }
    public void action(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void addTool(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public NavBarBuilder onBack(View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public NavBarBuilder setTitle(CharSequence charSequence) { throw new UnsupportedOperationException("m4399"); }
    public NavBarBuilder title(String string) { throw new UnsupportedOperationException("m4399"); }
    public void tools(int i, NavBarButton navBarButton, NavBarButton navBarButton2) { throw new UnsupportedOperationException("m4399"); }

    public static class NavBarButton {
        public NavBarButton(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    }
}

package cn.m4399.operate.support.app;

import android.view.View;

/** The navigation bar under the names of its builder form: see NavigationBar. */
public class NavBarBuilder extends NavigationBar {
    public NavBarBuilder(View view) { super(view); }
    public void action(int layoutId, View.OnClickListener listener) { toolButton(layoutId, listener); }
    public void addTool(int layoutId, View.OnClickListener listener) { toolButton(layoutId, listener); }
    public NavBarBuilder onBack(View.OnClickListener listener) { back(listener); return this; }
    public NavBarBuilder setReturnListener(View.OnClickListener listener) { return onBack(listener); }
    public NavBarBuilder setTitle(CharSequence title) { title(title); return this; }
    public NavBarBuilder title(String title) { super.title(title); return this; }

    public static class NavBarButton extends ButtonItem {
        public NavBarButton(int id, View.OnClickListener listener) { super(id, listener); }
    }
}

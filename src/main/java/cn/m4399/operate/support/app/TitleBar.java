package cn.m4399.operate.support.app;

import android.view.View;

/** The navigation bar under the names of its title-bar form: see NavigationBar. */
public class TitleBar extends NavigationBar {
    public TitleBar(View view) { super(view); }
    public void addTool(int layoutId, View.OnClickListener listener) { toolButton(layoutId, listener); }
    @Override public TitleBar title(int titleId) { super.title(titleId); return this; }
    public TitleBar navigation(View.OnClickListener listener) { back(listener); return this; }
    public TitleBar setTitle(int titleId) { return title(titleId); }
}

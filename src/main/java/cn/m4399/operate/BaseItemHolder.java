package cn.m4399.operate;

import android.view.View;

/** The row holder under its older names: findViews is initViews. */
public class BaseItemHolder extends AdapterViewHolder<Object> {
    public BaseItemHolder() {}
    @Override
    public void initViews(View view) { findViews(view); }
    public void findViews(View view) {}
}

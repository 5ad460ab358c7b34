package cn.m4399.operate;

import android.view.View;

public class ItemHolder<T0> {
    public ItemHolder() {}
    public void bind(int i, T0 value) {}
    public void findViews(View view) {}
}

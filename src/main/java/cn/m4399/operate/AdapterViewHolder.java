package cn.m4399.operate;

import android.view.View;

public class AdapterViewHolder<T0> {
    public AdapterViewHolder() {}
    public void bind(int i, T0 value) {}
    public void initViews(View view) {}
}

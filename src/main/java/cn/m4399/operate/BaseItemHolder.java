package cn.m4399.operate;

import android.view.View;

public class BaseItemHolder {
    public BaseItemHolder() {}
    public void bind(int i, Object object) {}
    public void findViews(View view) {}
}

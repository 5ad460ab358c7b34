package cn.m4399.ad.support;

import android.view.LayoutInflater;

public class InflaterProvider {
    public static LayoutInflater inflater() {
        return LayoutInflater.from(AppContext.context());
    }
}

package cn.m4399.ad.support;

import android.view.LayoutInflater;
import android.view.View;

public class InflaterProvider {
    public static LayoutInflater inflater() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.component;

import android.content.Context;

public class ScreenMetrics {
    public static int getNavigationBarHeight(boolean b, Context context) { throw new UnsupportedOperationException("m4399"); }
}

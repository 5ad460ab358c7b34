package cn.m4399.operate.recharge.ui.widget;

import android.app.Activity;

public class ToastHelper {
    public static void show(Activity activity, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
    public static void show(Object object, String string, int i) { throw new UnsupportedOperationException("m4399"); }
}

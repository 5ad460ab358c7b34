package cn.m4399.operate;

import android.app.Activity;

public class ToastUtils {
    public static void show(Activity activity, int i) { throw new UnsupportedOperationException("m4399"); }
    public static void show(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void show(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void showRes(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void showText(String string) { throw new UnsupportedOperationException("m4399"); }
}

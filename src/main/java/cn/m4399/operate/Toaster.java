package cn.m4399.operate;

public class Toaster {
    public static void show(CharSequence text) { ToastUtils.show(String.valueOf(text)); }
}

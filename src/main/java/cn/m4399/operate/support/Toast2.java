package cn.m4399.operate.support;

import cn.m4399.operate.ToastUtils;

/** The toasts under an older name: see ToastUtils. */
public class Toast2 {
    public static void show(int stringId) { ToastUtils.show(stringId); }
    public static void show(String text) { ToastUtils.show(text); }
    public static void showRes(int stringId) { ToastUtils.show(stringId); }
}

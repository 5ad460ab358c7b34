package cn.m4399.operate;

public class Toaster {
    public static void show(CharSequence charSequence) { throw new UnsupportedOperationException("m4399"); }
}

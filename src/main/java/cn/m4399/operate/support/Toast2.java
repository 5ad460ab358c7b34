package cn.m4399.operate.support;

public class Toast2 {
    public static void show(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void show(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void showRes(int i) { throw new UnsupportedOperationException("m4399"); }
}

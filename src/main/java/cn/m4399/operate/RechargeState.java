package cn.m4399.operate;

public class RechargeState {
    public static boolean isProClose() { throw new UnsupportedOperationException("m4399"); }
    public static void update() { throw new UnsupportedOperationException("m4399"); }
}

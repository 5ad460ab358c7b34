package cn.m4399.operate.recharge.order.history;

public class PageTracker {
    public static void start() { throw new UnsupportedOperationException("m4399"); }
    public static void stop() { throw new UnsupportedOperationException("m4399"); }
}

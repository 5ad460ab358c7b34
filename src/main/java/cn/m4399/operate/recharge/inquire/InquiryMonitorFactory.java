package cn.m4399.operate.recharge.inquire;

public class InquiryMonitorFactory {
    public static InquiryMonitor create(int i) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.inquire;

public class InquiryTask {
    public InquiryTask(Object object, String string, InquiryMonitor inquiryMonitor, InquiryFragment inquiryFragment) { throw new UnsupportedOperationException("m4399"); }
    public Object getRemaining() { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
}

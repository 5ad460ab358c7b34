package cn.m4399.operate.recharge.inquire;

/** How often a channel's pending orders are asked about. */
public class InquiryMonitor {
    public final int times;

    public InquiryMonitor(int times) {
        this.times = times;
    }
}

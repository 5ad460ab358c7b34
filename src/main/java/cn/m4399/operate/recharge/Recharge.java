package cn.m4399.operate.recharge;

import cn.m4399.operate.HelpChannel;
import cn.m4399.operate.recharge.status.PayStatus;

public class Recharge {
    public OrderInfo getOrderInfo() { throw new UnsupportedOperationException("m4399"); }
    public PayStatus getPayStatus() { throw new UnsupportedOperationException("m4399"); }
    public static Recharge instance() { throw new UnsupportedOperationException("m4399"); }

    public static class OrderInfo {
        public HelpChannel getChannel() { throw new UnsupportedOperationException("m4399"); }
    }
}

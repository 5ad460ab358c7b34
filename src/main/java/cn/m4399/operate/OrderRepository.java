package cn.m4399.operate;

import cn.m4399.operate.recharge.model.RechargeOrder;

public class OrderRepository {
    public static RechargeOrder find(int i) { throw new UnsupportedOperationException("m4399"); }
    public static Channel getChannel(int i) { throw new UnsupportedOperationException("m4399"); }
    public static RechargeOrder getOrder(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void save(String money) { throw new UnsupportedOperationException("m4399"); }

    public static class Info {
        public String recommendAmounts;
        public String unit;
    }

    public static class Channel {
        public Info info;
    }
}

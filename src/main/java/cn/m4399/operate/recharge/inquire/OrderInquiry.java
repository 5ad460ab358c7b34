package cn.m4399.operate.recharge.inquire;

import cn.m4399.operate.support.Callback;

public class OrderInquiry {
    public OrderInquiry(int i, int i2, Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
}

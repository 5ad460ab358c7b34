package cn.m4399.operate;

public class RechargeOrder extends cn.m4399.operate.recharge.model.RechargeOrder {
    public Object getChannel() { throw new UnsupportedOperationException("m4399"); }
    public int getOrderId() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.status;

public class PayStatus {
    public String getOrderNo() { throw new UnsupportedOperationException("m4399"); }
    public PayStatus setOrderNo(int code) { throw new UnsupportedOperationException("m4399"); }
    public void setMessage(String message) { throw new UnsupportedOperationException("m4399"); }
}

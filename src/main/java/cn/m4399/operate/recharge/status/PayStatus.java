package cn.m4399.operate.recharge.status;

public class PayStatus {
    public int stateColor;
    public CharSequence stateText;
    public PayStatus(Object object) { throw new UnsupportedOperationException("m4399"); }
    public String getOrderNo() { throw new UnsupportedOperationException("m4399"); }
    public void setMessage(Object object) { throw new UnsupportedOperationException("m4399"); }
    public PayStatus setOrderNo(int i) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.model;

public class PayChannel {
    public String iconUrl;
    public CharSequence name;
    public boolean withoutCommFee;
    public PayChannel(Integer integer, Object object) { throw new UnsupportedOperationException("m4399"); }
    public int getId() { throw new UnsupportedOperationException("m4399"); }
    public int getType() { throw new UnsupportedOperationException("m4399"); }
    public boolean needsForm() { throw new UnsupportedOperationException("m4399"); }
    public boolean supportsAmount(Object object) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.model;

public class PriceInfo {
    public String getFee() { throw new UnsupportedOperationException("m4399"); }
    public int getRate() { throw new UnsupportedOperationException("m4399"); }
}

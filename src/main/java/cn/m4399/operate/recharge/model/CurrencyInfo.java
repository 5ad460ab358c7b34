package cn.m4399.operate.recharge.model;

public class CurrencyInfo {
    public int getRate() { throw new UnsupportedOperationException("m4399"); }
    public String getUnit() { throw new UnsupportedOperationException("m4399"); }
}

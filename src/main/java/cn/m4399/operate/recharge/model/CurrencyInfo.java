package cn.m4399.operate.recharge.model;

public class CurrencyInfo {
    private int rate;
    private String unit;

    public int getRate() { return rate; }
    public String getUnit() { return unit; }
}

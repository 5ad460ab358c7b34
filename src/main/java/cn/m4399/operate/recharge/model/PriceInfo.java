package cn.m4399.operate.recharge.model;

public class PriceInfo {
    private String fee;
    private int rate;

    public String getFee() { return fee; }
    public int getRate() { return rate; }
}

package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PriceInfo;

public class PriceProvider {
    public static PriceProvider get() { throw new UnsupportedOperationException("m4399"); }
    public PriceInfo getPrice() { throw new UnsupportedOperationException("m4399"); }
}

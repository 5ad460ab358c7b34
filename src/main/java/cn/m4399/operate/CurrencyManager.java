package cn.m4399.operate;

import cn.m4399.operate.recharge.model.CurrencyInfo;

public class CurrencyManager {
    public CurrencyInfo getCurrency() { throw new UnsupportedOperationException("m4399"); }
    public static CurrencyManager getInstance() { throw new UnsupportedOperationException("m4399"); }
}

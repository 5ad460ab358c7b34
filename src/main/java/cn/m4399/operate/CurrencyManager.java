package cn.m4399.operate;

import cn.m4399.operate.recharge.model.CurrencyInfo;

/** The game's currency, read from the price the billing service gave. */
public class CurrencyManager {
    private static final CurrencyManager INSTANCE = new CurrencyManager();

    public CurrencyInfo getCurrency() {
        return new CurrencyInfo(PriceProvider.get().getPrice().getRate(), PriceProvider.get().getPrice().getFee());
    }

    public static CurrencyManager getInstance() { return INSTANCE; }
}

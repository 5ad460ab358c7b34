package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PriceInfo;

/** The game currency's rate and name, as the billing service gave them with the channels. */
public class PriceProvider {
    private static final PriceProvider INSTANCE = new PriceProvider();
    private PriceInfo price = new PriceInfo(1, "");

    public static PriceProvider get() { return INSTANCE; }
    public PriceInfo getPrice() { return price; }

    public void set(int rate, String unit) {
        price = new PriceInfo(rate, unit);
    }
}

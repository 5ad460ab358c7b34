package cn.m4399.operate.recharge.model;

/** The game's currency: units per yuan and its name. */
public class CurrencyInfo {
    private final int rate;
    private final String unit;

    public CurrencyInfo(int rate, String unit) {
        this.rate = rate;
        this.unit = unit;
    }

    public int getRate() { return rate; }
    public String getUnit() { return unit; }
}

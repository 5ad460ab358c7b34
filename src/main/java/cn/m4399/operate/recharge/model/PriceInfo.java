package cn.m4399.operate.recharge.model;

/** What one yuan buys in the game's currency (rate), and that currency's name (fee). */
public class PriceInfo {
    private final String fee;
    private final int rate;

    public PriceInfo(int rate, String fee) {
        this.rate = rate;
        this.fee = fee;
    }

    public String getFee() { return fee; }
    public int getRate() { return rate; }
}

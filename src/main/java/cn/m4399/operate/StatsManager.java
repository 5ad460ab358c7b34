package cn.m4399.operate;

/** Writes each showing of the cashier's channel list to the SDK's log. */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() { return INSTANCE; }

    public void record() {
        Logger.i("stats cashier.channels");
    }
}

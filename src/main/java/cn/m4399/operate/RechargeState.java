package cn.m4399.operate;

/**
 * Whether the channel-select screen may pay with the default channel on leaving ("pro close"):
 * offered the first time in a recharge only; each offer is noted by update().
 */
public class RechargeState {
    private static int offers;
    private static String order;

    public static boolean isProClose() {
        sync();
        return offers <= 1;
    }

    public static void update() {
        sync();
        offers++;
    }

    private static void sync() {
        String mark = cn.m4399.operate.recharge.model.RechargeConfig.getInstance().payMark();
        if (!mark.equals(order)) {
            order = mark;
            offers = 0;
        }
    }
}

package cn.m4399.operate.recharge.model;

/** A channel's terms for the current order: its id, names, hint, status wait and amounts. */
public class RechargeOrder {
    public int channelId;
    public ChannelInfo channelInfo = new ChannelInfo();
    public Info info = new Info();
    int minAmount = 1;
    int maxAmount = Integer.MAX_VALUE;

    public RechargeOrder() {}

    public RechargeOrder(PayChannel channel) {
        channelId = channel.getId();
        channelInfo.name = info.name = channel.name;
        channelInfo.hint = channel.hint;
        channelInfo.timeout = channel.timeout;
        minAmount = channel.minAmount;
        maxAmount = channel.maxAmount;
    }

    /** Whether the channel takes this price in yuan. */
    public boolean isSupported(String price) {
        try {
            double amount = Double.parseDouble(price);
            return amount >= minAmount && amount <= maxAmount;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** VIP accounts have the same terms. */
    public boolean isVipSupported(String price) { return isSupported(price); }

    public static class ChannelInfo {
        public String hint;
        public String name;
        public int timeout = 15;
    }

    public static class Info {
        public String name;
    }
}

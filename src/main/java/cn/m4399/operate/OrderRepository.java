package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.RechargeOrder;

/** Each channel's terms for the current order, by channel id. */
public class OrderRepository {
    private static String money = "0";

    public static RechargeOrder find(int channelId) {
        PayChannel channel = ChannelManager.getChannel(channelId);
        return channel == null ? null : new RechargeOrder(channel);
    }

    /** Like find, but a channel the service did not offer gets empty terms. */
    public static RechargeOrder getOrder(int channelId) {
        RechargeOrder order = find(channelId);
        if (order == null) {
            order = new RechargeOrder();
            order.channelId = channelId;
        }
        return order;
    }

    /** The channel's SMS terms: the amounts it takes (the order's money first) and its unit. */
    public static Channel getChannel(int channelId) {
        PayChannel pay = ChannelManager.getChannel(channelId);
        Channel channel = new Channel();
        channel.info = new Info();
        channel.info.unit = PriceProvider.get().getPrice().getFee();
        StringBuilder amounts = new StringBuilder();
        if (pay == null || pay.supportsAmount(money)) {
            amounts.append(money);
        }
        for (int a : new int[]{1, 5, 10, 20, 30, 50, 100}) {
            if ((pay == null || pay.supportsAmount(a)) && !String.valueOf(a).equals(money)) {
                amounts.append(',').append(a);
            }
        }
        channel.info.recommendAmounts = amounts.toString().replaceFirst("^,", "");
        return channel;
    }

    /** The money of the order the cashier shows. */
    public static void save(String money) {
        OrderRepository.money = money;
    }

    public static class Info {
        public String recommendAmounts;
        public String unit;
    }

    public static class Channel {
        public Info info;
    }
}

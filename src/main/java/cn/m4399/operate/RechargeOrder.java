package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PayChannel;

/** The order being paid: the id the billing service gave it and its channel. */
public class RechargeOrder extends cn.m4399.operate.recharge.model.RechargeOrder {
    public String orderId = "";

    public Object getChannel() { return ChannelManager.getChannel(channelId); }
    public String getOrderId() { return orderId; }

    /** Notes the order just created for a channel. */
    public void set(PayChannel channel, String orderId) {
        channelId = channel == null ? -1 : channel.getId();
        this.orderId = orderId;
    }
}

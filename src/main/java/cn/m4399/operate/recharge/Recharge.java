package cn.m4399.operate.recharge;

import cn.m4399.operate.HelpChannel;
import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.status.PayStatus;

/** The order being paid, as the inquiry and help pages see it. */
public class Recharge {
    private static final Recharge INSTANCE = new Recharge();
    private PayStatus payStatus = new PayStatus();

    public static Recharge instance() { return INSTANCE; }

    public OrderInfo getOrderInfo() { return new OrderInfo(RechargeManager.getInstance().getOrder()); }

    /** The pending order's status; a new order starts a new one. */
    public PayStatus getPayStatus() {
        String orderNo = RechargeManager.getInstance().getOrder().getOrderId();
        if (!orderNo.equals(payStatus.getOrderNo())) {
            payStatus = new PayStatus(orderNo);
        }
        return payStatus;
    }

    public static class OrderInfo {
        private final RechargeOrder order;

        OrderInfo(RechargeOrder order) {
            this.order = order;
        }

        public HelpChannel getChannel() {
            HelpChannel channel = new HelpChannel();
            channel.channelId = order.channelId;
            channel.orderNo = order.getOrderId();
            Object info = order.getChannel();
            channel.name = info instanceof ChannelInfo ? ((ChannelInfo) info).name : "";
            channel.content = order.channelInfo.hint;
            return channel;
        }
    }
}

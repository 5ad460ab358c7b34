package cn.m4399.operate.recharge;

import cn.m4399.operate.ChannelManager;
import cn.m4399.operate.recharge.model.ChannelInfo;

/** Keeps the channel of a paid order as the one the cashier offers first next time. */
public class ChannelStore {
    public static void save(Object channel) {
        if (channel instanceof ChannelInfo) {
            ChannelManager.saveLast(((ChannelInfo) channel).getId());
        } else if (channel instanceof Integer) {
            ChannelManager.saveLast((Integer) channel);
        }
    }
}

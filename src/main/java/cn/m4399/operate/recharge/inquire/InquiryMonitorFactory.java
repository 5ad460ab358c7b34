package cn.m4399.operate.recharge.inquire;

import cn.m4399.operate.ChannelManager;

/** Channels the service offers are asked about five times; others not at all (null). */
public class InquiryMonitorFactory {
    public static InquiryMonitor create(int channelId) {
        return ChannelManager.getChannel(channelId) == null ? null : new InquiryMonitor(5);
    }
}

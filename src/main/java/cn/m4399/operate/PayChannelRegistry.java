package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PayChannel;

/** The service's details of a channel, such as the hint its failed payments show. */
public class PayChannelRegistry {
    public static Entry find(int channelId) {
        PayChannel channel = ChannelManager.getChannel(channelId);
        Entry entry = new Entry();
        entry.detail = new Detail();
        entry.detail.hintText = channel == null ? "" : channel.hint;
        return entry;
    }

    public static class Entry {
        public Detail detail;
    }

    public static class Detail {
        public String hintText;
    }
}

package cn.m4399.operate.recharge.model;

public class RechargeOrder {
    public int channelId;
    public ChannelInfo channelInfo;
    public Info info;
    public boolean isSupported(String string) { throw new UnsupportedOperationException("m4399"); }
    public boolean isVipSupported(String string) { throw new UnsupportedOperationException("m4399"); }

    public static class ChannelInfo {
        public String hint;
        public String name;
        public int timeout;
    }

    public static class Info {
        public String name;
    }
}

package cn.m4399.operate.recharge;

public class ChannelStore {
    public static void save(Object object) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class ChannelPrefs {
    public static int getLastChannelId() { throw new UnsupportedOperationException("m4399"); }
}

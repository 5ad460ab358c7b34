package cn.m4399.operate;

public class ChannelManager {
    public static <T> T getChannel(int i) { throw new UnsupportedOperationException("m4399"); }
    public static <T> T getChannels() { throw new UnsupportedOperationException("m4399"); }
    public static int getDefaultChannel() { throw new UnsupportedOperationException("m4399"); }
    public static int getResultChannel() { throw new UnsupportedOperationException("m4399"); }
    public static int getSavedId() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isForceSelection() { throw new UnsupportedOperationException("m4399"); }
    public static void prepareChannels(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void setResultChannel(int i) { throw new UnsupportedOperationException("m4399"); }
    public static void setSavedId(int i) { throw new UnsupportedOperationException("m4399"); }
}

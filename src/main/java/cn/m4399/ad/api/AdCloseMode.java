package cn.m4399.ad.api;

public enum AdCloseMode {
    Manual;
    public int getDelaySeconds() { throw new UnsupportedOperationException("m4399"); }
    public boolean isAutoClosable() { throw new UnsupportedOperationException("m4399"); }
}

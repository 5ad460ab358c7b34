package cn.m4399.operate;

public class OperateCenterConfig {
    public String getGameKey() { throw new UnsupportedOperationException("m4399"); }
    public int getLoginOrientation() { throw new UnsupportedOperationException("m4399"); }
    public int getOrientation() { throw new UnsupportedOperationException("m4399"); }
    public boolean isDebugEnabled() { throw new UnsupportedOperationException("m4399"); }
    public boolean isPortrait() { throw new UnsupportedOperationException("m4399"); }
    public boolean isSupportExcess() { throw new UnsupportedOperationException("m4399"); }
}

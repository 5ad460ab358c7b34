package cn.m4399.operate;

public class OneKeyConfig {
    public String getAppId() { throw new UnsupportedOperationException("m4399"); }
    public String getAppSecret() { throw new UnsupportedOperationException("m4399"); }
    public String getLoginKey() { throw new UnsupportedOperationException("m4399"); }
}

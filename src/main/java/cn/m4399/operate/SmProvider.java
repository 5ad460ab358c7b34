package cn.m4399.operate;

public class SmProvider {
    public SmProvider() {}
    public String getSmId() { throw new UnsupportedOperationException("m4399"); }
    public void init() { throw new UnsupportedOperationException("m4399"); }
}

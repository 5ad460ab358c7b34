package cn.m4399.operate;

public class UdidProvider {
    public UdidProvider() {}
    public String getUdid() { throw new UnsupportedOperationException("m4399"); }
    public void init() { throw new UnsupportedOperationException("m4399"); }
    public void setUdid(String string) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class Session {
    public static Session getInstance() { throw new UnsupportedOperationException("m4399"); }
    public boolean isVip() { throw new UnsupportedOperationException("m4399"); }
}

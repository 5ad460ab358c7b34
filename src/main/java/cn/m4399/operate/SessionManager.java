package cn.m4399.operate;

public class SessionManager {
    public int getCurrentId() { throw new UnsupportedOperationException("m4399"); }
    public static SessionManager getInstance() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.account;

public class LoginErrorHandler {
    public static void handle(Object object, int i, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void setLoggingOut(boolean b) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.support;

public class SdkInfo {
    public static void exit(Object object) { throw new UnsupportedOperationException("m4399"); }
    public static String gameBoxVersion() { throw new UnsupportedOperationException("m4399"); }
    public static String version() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class DeviceInfo {
    public static String model;
    public static String osVersion;
    public static Object networkType() { throw new UnsupportedOperationException("m4399"); }
}

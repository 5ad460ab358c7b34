package cn.m4399.operate;

public class Preferences {
    public static String getString(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
}

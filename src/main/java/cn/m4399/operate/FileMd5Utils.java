package cn.m4399.operate;

public class FileMd5Utils {
    public static boolean check(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
}

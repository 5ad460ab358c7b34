package cn.m4399.operate;

public class NumberUtils {
    public static double parseDouble(String string, double d) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.extension.index;

public class UrlUtils {
    public static String appendQuery(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
}

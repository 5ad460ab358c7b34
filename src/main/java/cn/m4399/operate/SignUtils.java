package cn.m4399.operate;

import java.util.Map;

public class SignUtils {
    public static String packageName() { throw new UnsupportedOperationException("m4399"); }
    public static String sign(String string, String string2, String string3, String string4) { throw new UnsupportedOperationException("m4399"); }
    public static String sign(String string, Map<String,String> map, String string2) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class FileHelper {
    public static void delete(String string) { throw new UnsupportedOperationException("m4399"); }
    public static boolean exists(String string) { throw new UnsupportedOperationException("m4399"); }
    public static String readText(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void writeText(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
}

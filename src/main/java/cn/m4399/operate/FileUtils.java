package cn.m4399.operate;

public class FileUtils {
    public static boolean createDirectory(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void deleteDirectory(String string) { throw new UnsupportedOperationException("m4399"); }
}

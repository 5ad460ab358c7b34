package cn.m4399.operate;

public class CdkValidator {
    public static boolean isValid(String string) { throw new UnsupportedOperationException("m4399"); }
}

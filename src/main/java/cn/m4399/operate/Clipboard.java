package cn.m4399.operate;

public class Clipboard {
    public static CharSequence format(int formatId, Object value) { return ResUtils.format(formatId, value); }
}

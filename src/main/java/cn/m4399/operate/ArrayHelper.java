package cn.m4399.operate;

public class ArrayHelper {
    public static int indexOf(Object object, String[] strings) { throw new UnsupportedOperationException("m4399"); }
}

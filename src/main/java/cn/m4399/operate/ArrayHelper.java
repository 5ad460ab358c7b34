package cn.m4399.operate;

public class ArrayHelper {
    /** The index of value's text in items, or -1. */
    public static int indexOf(Object value, String[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(String.valueOf(value))) {
                return i;
            }
        }
        return -1;
    }
}

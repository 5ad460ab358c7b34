package cn.m4399.operate;

import cn.m4399.operate.recharge.order.history.OrderRecord;

public class Clipboard {
    public static void copy(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void copyText(String pid) { throw new UnsupportedOperationException("m4399"); }
    public static CharSequence format(int formatId, Object value) { throw new UnsupportedOperationException("m4399"); }
    public static String formatTime(long l, Object object) { throw new UnsupportedOperationException("m4399"); }
}

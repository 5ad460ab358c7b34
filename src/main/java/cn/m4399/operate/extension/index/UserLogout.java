package cn.m4399.operate.extension.index;

import android.content.IntentFilter;

public class UserLogout {
    public static IntentFilter filter() { throw new UnsupportedOperationException("m4399"); }
    public static void logout(Object object) { throw new UnsupportedOperationException("m4399"); }
}

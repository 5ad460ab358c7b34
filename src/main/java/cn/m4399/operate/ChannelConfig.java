package cn.m4399.operate;

import android.content.Context;

public class ChannelConfig {
    public static String getRestrictedPeriod(Context context) { throw new UnsupportedOperationException("m4399"); }
}

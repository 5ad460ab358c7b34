package cn.m4399.operate;

import android.content.Context;

/** The billing service's channel settings kept on the device. */
public class ChannelConfig {
    public static final String KEY_RESTRICTED_PERIOD = "channel_restricted_period";

    /** The period ("yyyy-MM-dd&yyyy-MM-dd") in which channels are restricted; "" for none. */
    public static String getRestrictedPeriod(Context context) {
        return context.getSharedPreferences(Prefs.FILE, Context.MODE_PRIVATE).getString(KEY_RESTRICTED_PERIOD, "");
    }
}

// Stand-in for Umeng's analytics SDK (com.umeng.commonsdk), which no registry serves: only the members
// the project calls. It records the settings and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static boolean encrypt;
    public static boolean log;

    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelName;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encrypt = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        log = enabled;
    }
}

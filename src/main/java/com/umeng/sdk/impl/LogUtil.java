package com.umeng.sdk.impl;

import android.util.Log;

/**
 * Logs under the tag "AdSdk"; d() with no text names the calling method.
 */
public class LogUtil {

    public static final String TAG = "AdSdk";

    public static void d() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

package cn.m4399.ad.support;

import android.util.Log;

/** The ad SDK's log: each call takes a format and its arguments. */
public class Logger {
    public static final String TAG = "m4399ad";

    public static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void verbose(String format, Object... args) { Log.v(TAG, format(format, args)); }
    public static void debug(String format, Object... args) { Log.d(TAG, format(format, args)); }
    public static void info(String format, Object... args) { Log.i(TAG, format(format, args)); }
    public static void warn(String format, Object... args) { Log.w(TAG, format(format, args)); }
    public static void error(String format, Object... args) { Log.e(TAG, format(format, args)); }
}

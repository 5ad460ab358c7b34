package cn.m4399.operate;

import android.util.Log;

/**
 * The SDK's log: each call takes a format and its arguments. support.Logger and SdkLog are the same
 * log under older names.
 */
public class Logger {
    public static final String TAG = "m4399";

    public static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void v(String format, Object... args) { Log.v(TAG, format(format, args)); }
    public static void d(String format, Object... args) { Log.d(TAG, format(format, args)); }
    public static void i(String format, Object... args) { Log.i(TAG, format(format, args)); }
    public static void w(String format, Object... args) { Log.w(TAG, format(format, args)); }
    public static void e(String format, Object... args) { Log.e(TAG, format(format, args)); }
    public static void trace(String format, Object... args) { v(format, args); }
    public static void verbose(String format, Object... args) { v(format, args); }
    public static void debug(String format, Object... args) { d(format, args); }
    public static void log(String format, Object... args) { d(format, args); }
    public static void logf(String format, Object... args) { d(format, args); }
    public static void info(String format, Object... args) { i(format, args); }
    public static void warn(String format, Object... args) { w(format, args); }
    public static void error(String format, Object... args) { e(format, args); }
    public static void error(Throwable error) { Log.e(TAG, String.valueOf(error), error); }
}

package cn.m4399.ad.support;

import android.util.Log;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.AdOptions;

/** The ad SDK's log: each call takes a format and its arguments. */
public class Logger {
    public static final String TAG = "m4399ad";

    public static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    /** Verbose and debug lines are written only when the SDK's options say debuggable. */
    private static boolean debuggable() {
        AdOptions options = AdManager.getInstance().options;
        return options != null && options.debuggable;
    }

    public static void verbose(String format, Object... args) { if (debuggable()) Log.v(TAG, format(format, args)); }
    public static void debug(String format, Object... args) { if (debuggable()) Log.d(TAG, format(format, args)); }
    public static void info(String format, Object... args) { Log.i(TAG, format(format, args)); }
    public static void warn(String format, Object... args) { Log.w(TAG, format(format, args)); }
    public static void error(String format, Object... args) { Log.e(TAG, format(format, args)); }
}

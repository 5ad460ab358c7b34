package lib.pay.core;

import android.util.Log;

/**
 * Log of the pay layer. Debug lines are written only when the app is debuggable.
 */
public class PayLog {

    private static final String TAG = "PayLog";

    private static boolean sDebuggable = false;

    public static void setDebuggable(Boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void debug(String msg) {
        if (sDebuggable) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

package ad.util;

import android.util.Log;

public class Logger {

    public static void info(String tag, String msg) {
        Log.i("adsdk-" + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("adsdk-" + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d("adsdk-" + tag, String.valueOf(msg));
    }
}

package sdk.mediation.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs later on the main thread, whichever thread calls. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}

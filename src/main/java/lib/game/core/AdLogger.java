package lib.game.core;

import android.util.Log;

/**
 * Collects ad test messages and writes them to the log on flush().
 */
public class AdLogger {

    private static final StringBuilder sPending = new StringBuilder();

    public static synchronized void log(String msg) {
        sPending.append(msg).append('\n');
    }

    public static synchronized void flush() {
        if (sPending.length() > 0) {
            Log.i("AdLogger", sPending.toString());
            sPending.setLength(0);
        }
    }
}

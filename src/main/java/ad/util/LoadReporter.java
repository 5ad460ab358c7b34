package ad.util;

import ad.core.model.AdData;
import ad.core.stats.StatsLogger;

/**
 * Logs and counts the outcome of a platform load.
 */
public class LoadReporter {

    public static void reportLoaded(String tag, AdData adData) {
        Logger.info(tag, "loaded " + adData);
        StatsLogger.logEvent(adData, "7");
    }

    public static void reportFailure(String tag, int loadCount, int index, AdData adData, String message) {
        Logger.error(tag, "load " + loadCount + " platform " + index + " " + adData + " failed: " + message);
        StatsLogger.logEvent(adData, "8");
    }
}

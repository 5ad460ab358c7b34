package ad.core.stats;

import ad.core.AppHelper;
import ad.core.model.AdData;
import ad.util.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad statistics: each event code per platform slot goes to analytics ("4" click/exposure of a
 * native ad, "6" load request, "7" loaded, "8" load failed).
 */
public class StatsLogger {

    public static void logEvent(AdData adData, String event) {
        Logger.debug("stats", event + " " + adData);
        Map<String, String> map = new HashMap<>();
        map.put("platform", adData == null ? "" : adData.platformId);
        map.put("slot", adData == null ? "" : adData.slotId);
        MobclickAgent.onEvent(AppHelper.getContext(), "ad_" + event, map);
    }

    public static void logClick(AdData adData, String adType) {
        logEvent(adData, "click_" + adType);
    }

    public static void logExposure(AdData adData, String adType) {
        logEvent(adData, "exposure_" + adType);
    }
}

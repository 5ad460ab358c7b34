package ad.core.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A platform's app credentials for SDK initialisation.
 */
public class PlatformData {

    public String platformId;
    public String appId;
    public String appKey;

    public PlatformData(String platformId, String appId, String appKey) {
        this.platformId = platformId;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * The platforms of the ad config's "ad_key" (keyed by network name, as AdConfig reads it), by
     * platform id: 1 gdt, 3 mtg (app id "mtg_app_id", key "mtg"), 4 m4399, 5 csj, 6 ks.
     */
    public static Map<String, PlatformData> fromAdKey(JSONObject adKey) {
        Map<String, PlatformData> platforms = new HashMap<>();
        String[][] names = {{"1", "gdt"}, {"3", "mtg"}, {"4", "m4399"}, {"5", "csj"}, {"6", "ks"}};
        for (String[] name : names) {
            if (adKey != null && adKey.has(name[1])) {
                String appId = adKey.optString(name[1] + "_app_id", adKey.optString(name[1]));
                platforms.put(name[0], new PlatformData(name[0], appId, adKey.optString(name[1])));
            }
        }
        return platforms;
    }
}

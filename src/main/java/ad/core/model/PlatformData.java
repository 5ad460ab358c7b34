package ad.core.model;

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
}

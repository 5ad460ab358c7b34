package ad.core.model;

import android.content.Context;

import ad.core.AppHelper;

/**
 * One platform's slot of an ad position: the platform id (1 GDT, 3 Mintegral, 4 4399,
 * 5 TouTiao, 6 Kuaishou), its slot (code) id and, for Mintegral, the placement id.
 */
public class AdData {

    public String platformId;
    public String slotId;
    public String placementId;

    public AdData(String platformId, String slotId, String placementId) {
        this.platformId = platformId;
        this.slotId = slotId;
        this.placementId = placementId;
    }

    public Context getContext() {
        return AppHelper.getContext();
    }

    @Override
    public String toString() {
        return platformId + ":" + slotId;
    }
}

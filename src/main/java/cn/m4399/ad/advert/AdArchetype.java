package cn.m4399.ad.advert;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;

/** The kind of an ad (its unit, request and close mode) and the maker of its adverts. */
public abstract class AdArchetype {
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;
    protected AdRequest mRequest;
    protected String mUnitId;

    public AdCloseMode getAdCloseMode() { return mAdCloseMode; }
    public AdRequest getRequest() { return mRequest; }
    public String getUnitId() { return mUnitId; }

    /** Makes the advert that shows the loaded material. */
    public abstract Advert incubate(AdMaterial material);

    public AdArchetype withCloseMode(AdCloseMode mode) { mAdCloseMode = mode; return this; }
    public AdArchetype withRequest(AdRequest request) { mRequest = request; return this; }
    public AdArchetype withUnitId(String unitId) { mUnitId = unitId; return this; }
}

package cn.m4399.ad.advert;

import cn.m4399.ad.ad4399.roll.RollAdView;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;

public class AdArchetype {
    public AdCloseMode mAdCloseMode;
    public AdArchetype() {}
    public AdCloseMode getAdCloseMode() { return mAdCloseMode; }
    public Advert incubate(AdMaterial adMaterial) { throw new UnsupportedOperationException("m4399"); }
    public RollAdView.Prototype withCloseMode(AdCloseMode adCloseMode) { throw new UnsupportedOperationException("m4399"); }
    public RollAdView.Prototype withRequest(AdRequest adRequest) { throw new UnsupportedOperationException("m4399"); }
    public RollAdView.Prototype withUnitId(String string) { throw new UnsupportedOperationException("m4399"); }
}

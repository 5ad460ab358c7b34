package cn.m4399.ad.advert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import cn.m4399.ad.ad4399.roll.RollAdPresenter;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.api.AdListener;

public class BaseAdvert {
    public AdArchetype archetype;
    public Material material;
    public BaseAdvert(AdArchetype adArchetype, AdMaterial adMaterial) { throw new UnsupportedOperationException("m4399"); }
    public AdSizer createLayoutSpec() { throw new UnsupportedOperationException("m4399"); }
    public AdRenderer createRenderer() { throw new UnsupportedOperationException("m4399"); }
    public void dismiss() {}
    public Context getContext() { throw new UnsupportedOperationException("m4399"); }
    public void notifyHidden(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void onClick(View view) {}
    public void show(Activity activity, AdListener adListener) {}

    public static class Material {
        public View inflate(RollAdPresenter rollAdPresenter, AdRenderer adRenderer, AdSizer adSizer, AdArchetype archetype) { throw new UnsupportedOperationException("m4399"); }
    }
}

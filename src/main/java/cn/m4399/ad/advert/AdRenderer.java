package cn.m4399.ad.advert;

import android.view.View;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.api.AdCloseMode;

public abstract class AdRenderer {
    public abstract View buildView(View.OnClickListener clickListener, AdMaterial material, AdSizer spec, AdCloseMode closeMode);
}

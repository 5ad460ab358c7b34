package cn.m4399.ad.support;

import android.content.res.Resources;

public class ResourceProvider {
    public static Resources getResources() {
        return AppContext.context().getResources();
    }

    public static Resources resources() {
        return getResources();
    }
}

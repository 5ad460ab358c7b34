package com.umeng.sdk.impl;

/**
 * 广告类型; the server's "type" strings map to these values.
 */
public class AdType {

    public static final int AD_TYPE_UNKNOWN = 0;
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_REWARD_VIDEO = 3;
    public static final int AD_TYPE_SPLASH = 4;

    public static int fromName(String type) {
        if ("banner".equals(type)) return AD_TYPE_BANNER;
        if ("interstitial".equals(type)) return AD_TYPE_INTERSTITIAL;
        if ("video".equals(type)) return AD_TYPE_REWARD_VIDEO;
        if ("splash".equals(type)) return AD_TYPE_SPLASH;
        return AD_TYPE_UNKNOWN;
    }
}

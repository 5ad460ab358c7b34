package com.umeng.sdk.impl;

/**
 * Holds the current gt_config.
 */
public class AdRefresher {

    private static final AdRefresher INSTANCE = new AdRefresher();

    private GtConfig mConfig;

    public static AdRefresher getInstance() {
        return INSTANCE;
    }

    public void setConfig(GtConfig config) {
        mConfig = config;
    }

    public GtConfig getConfig() {
        return mConfig;
    }
}

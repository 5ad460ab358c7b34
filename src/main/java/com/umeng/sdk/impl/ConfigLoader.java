package com.umeng.sdk.impl;

/**
 * Holds the current st_config.
 */
public class ConfigLoader {

    private static final ConfigLoader INSTANCE = new ConfigLoader();

    private StConfig mConfig;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void setConfig(StConfig config) {
        mConfig = config;
    }

    public StConfig getConfig() {
        return mConfig;
    }
}

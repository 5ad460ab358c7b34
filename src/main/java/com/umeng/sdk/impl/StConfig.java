package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * st_config: hot-start splash shown on return from the background. Keys: "enable",
 * "interval" (seconds away), "day_max_count".
 */
public class StConfig {

    public boolean enabled;
    public long interval;
    public int dayMaxCount;

    public StConfig(JSONObject obj) {
        if (obj != null) {
            enabled = obj.optBoolean("enable", false);
            interval = obj.optLong("interval", 60) * 1000;
            dayMaxCount = obj.optInt("day_max_count", 0);
        }
    }
}

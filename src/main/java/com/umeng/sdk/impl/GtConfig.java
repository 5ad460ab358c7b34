package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * gt_config: interstitial ("oi") shown on return from the background; same keys as st_config.
 */
public class GtConfig extends StConfig {

    public GtConfig(JSONObject obj) {
        super(obj);
    }
}

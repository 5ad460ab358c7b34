package com.umeng.sdk.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位
 */
public class AdPlace {

    /**
     * 是否命中比率
     */
    public boolean rateHit;

    /**
     * 广告类型
     */
    public String type;

    /**
     * 广告位名称
     */
    public String placeName;

    /**
     * 调度规则
     */
    public String policy;

    /**
     * 广告子配置
     */
    public List<AdConfig> adConfigs;

    public AdPlace(JSONObject placeConfig, JSONObject adKey, boolean rateHit) {
        this.rateHit = rateHit;
        parseFields(placeConfig, adKey);
    }

    public List<AdConfig> getAdConfigs() {
        return adConfigs;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPolicy() {
        return policy;
    }

    public String getType() {
        return type;
    }

    public boolean isRateHit() {
        return rateHit;
    }

    private void parseFields(JSONObject placeConfig, JSONObject adKey) {
        placeName = placeConfig.optString("name");
        type = placeConfig.optString("type");
        policy = placeConfig.optString("policy", "");
        adConfigs = new ArrayList<>();
        JSONArray adConfigArray = placeConfig.optJSONArray("pids");
        if (adConfigArray != null && adConfigArray.length() > 0) {
            for (int i = 0; i < adConfigArray.length(); i++) {
                JSONObject adJsonConfig = adConfigArray.optJSONObject(i);
                if (adJsonConfig != null) {
                    AdConfig adConfig = new AdConfig(placeName, type, adJsonConfig, adKey);
                    adConfigs.add(adConfig);
                }
            }
        }
    }
}

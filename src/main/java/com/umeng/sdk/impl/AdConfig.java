package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * 广告子配置: one network slot of a placement. A "pids" entry reads
 * {"sdk": "gdt|csj|m4399|mtg", "pid": "...", "puid": "...", "sub_type": "...", "test": false};
 * the network's app key is ad_key[sdk] and its app id ad_key[sdk + "_app_id"].
 */
public class AdConfig {

    public String name;
    public int type;
    public String sdk;
    public String subType;
    public String pid;
    public String puid;
    public String adKey;
    public String adAppId;
    public boolean isTest;

    public AdConfig(String placeName, String type, JSONObject pid, JSONObject adKey) {
        this.name = placeName;
        this.type = AdType.fromName(type);
        this.sdk = pid.optString("sdk");
        this.subType = pid.optString("sub_type", "");
        this.pid = pid.optString("pid");
        this.puid = pid.optString("puid", "");
        this.isTest = pid.optBoolean("test", false);
        this.adKey = adKey == null ? "" : adKey.optString(sdk);
        this.adAppId = adKey == null ? "" : adKey.optString(sdk + "_app_id");
    }

    @Override
    public String toString() {
        return name + "/" + sdk + "/" + pid;
    }
}

package com.umeng.sdk.impl;

import org.json.JSONObject;

/**
 * 广告素材
 */
public class AdCreative {

    /**
     * 广告配置
     */
    public AdConfig adConfig;

    /**
     * 图像url
     */
    public String imgUrl;

    /**
     * 跳转链接
     */
    public String refUrl;

    /**
     * apk文件名
     */
    public String fileName;

    /**
     * 广告id
     */
    public long adId;

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 是否测试广告
     */
    public boolean testMode;

    public AdCreative(AdConfig adConfig, JSONObject creativeObj) {
        this.adConfig = adConfig;
        imgUrl = creativeObj.optString("img_url", "");
        refUrl = creativeObj.optString("ref_url", "");
        fileName = creativeObj.optString("file_name", "");
        adId = creativeObj.optLong("ad_id", 0);
        packageName = creativeObj.optString("package", "");
        testMode = creativeObj.optBoolean("test", false);
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public long getAdId() {
        return adId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public boolean isTest() {
        return testMode;
    }

    @Override
    public String toString() {
        return "[ packageName: " + packageName + ", adId: " + adId + "]";
    }
}

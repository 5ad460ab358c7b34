package com.umeng.sdk.impl;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the layer's errors and ad shows as analytics events.
 */
public class AnalyticsUtil {

    public static void onError(String tag, String msg) {
        LogUtil.e(tag + ": " + msg);
        Map<String, String> map = new HashMap<>();
        map.put("tag", tag);
        map.put("msg", msg);
        MobclickAgent.onEvent(AdApp.getContext(), "ad_error", map);
    }

    public static void onAdShow(AdConfig config, String adInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("place", config.name);
        map.put("ad", adInfo);
        MobclickAgent.onEvent(AdApp.getContext(), "ad_show", map);
    }
}

package com.umeng.sdk.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the config request: the app's package and version code.
 */
public class RequestHeaders {

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Package", String.valueOf(AdSdkImpl.getOptionMap().get("packageName")));
        headers.put("X-Vc", String.valueOf(AdSdkImpl.getOptionMap().get("versionCode")));
        return headers;
    }
}

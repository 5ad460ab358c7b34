package cn.m4399.operate;

import android.net.Uri;

/**
 * The SDK's request URLs. Every request of the network layer passes through {@link #resolve},
 * so one setting moves all the SDK's hosts: the system property {@code m4399.server} (or the
 * static {@link #server}), e.g. "http://127.0.0.1:8080", takes the place of the scheme and host
 * of each SDK host, keeping path and query.
 */
public class ApiUrls {
    public static final String SERVER_PROPERTY = "m4399.server";
    public static String CAPTCHA = "https://sdk.example/openapiv2/oauth-captcha.html";
    /** Overrides the SDK's hosts when set; null falls back to the system property. */
    public static String server;

    public static String resolve(String url) {
        String base = server != null ? server : System.getProperty(SERVER_PROPERTY);
        if (base == null || url == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.endsWith(".example") || host.equals("pay.my.4399.com"))) {
            return url;
        }
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        return base.replaceAll("/+$", "") + rest;
    }
}

package cn.m4399.operate.extension.index;

/** Appends a query ("a=b&c=d") to a URL that may already have one or a fragment. */
public class UrlUtils {
    public static String appendQuery(String url, String query) {
        if (url == null || query == null || query.isEmpty()) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + query + fragment;
    }
}

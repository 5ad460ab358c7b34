package cn.m4399.operate;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures: the lower-case hex MD5 of the signed parts. A request's signature covers
 * its params sorted by name as "k=v" joined with "&", then the time and the URL's path.
 */
public class SignUtils {
    public static String packageName() { return ApplicationHolder.getContext().getPackageName(); }

    public static String sign(String token, String clientId, String packageName, String username) {
        return md5(token + clientId + packageName + username);
    }

    public static String sign(String time, Map<String, String> params, String url) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text + time + Uri.parse(url).getPath());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

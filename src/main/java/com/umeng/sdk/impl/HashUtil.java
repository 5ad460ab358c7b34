package com.umeng.sdk.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex characters.
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

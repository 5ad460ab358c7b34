package com.umeng.sdk.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the config protocol: AES/ECB/PKCS5Padding with the 16-character key, Base64 text.
 * Both directions return "" when they fail.
 */
public class CipherUtil {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String text, String key) {
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("encrypt: " + e);
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("decrypt: " + e);
            return "";
        }
    }
}

package cn.m4399.operate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Utils {
    /** Whether the file exists and its MD5 is md5 (hex, any case). */
    public static boolean check(String path, String md5) {
        if (path == null || md5 == null || !FileHelper.exists(path)) {
            return false;
        }
        return md5(path).equalsIgnoreCase(md5);
    }

    /** The file's MD5 in lower-case hex, or "" when it cannot be read. */
    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}

package cn.m4399.operate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Whole-file text reads and writes. */
public class FileHelper {
    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static boolean exists(String path) { return path != null && new File(path).exists(); }

    /** The file's text, or null when it cannot be read. */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeText(String path, String text) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.w("cannot write " + path + ": " + e);
        }
    }
}

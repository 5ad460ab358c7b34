package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences (file "m4399_sdk"). */
public class Prefs {
    static final String FILE = "m4399_sdk";

    static SharedPreferences prefs() {
        return ApplicationHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean fallback) { return prefs().getBoolean(key, fallback); }
    public static int getInt(String key, int fallback) { return prefs().getInt(key, fallback); }
    public static String getString(String key, String fallback) { return prefs().getString(key, fallback); }
    public static void putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    public static void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }
    public static void remove(String key) { prefs().edit().remove(key).apply(); }
}

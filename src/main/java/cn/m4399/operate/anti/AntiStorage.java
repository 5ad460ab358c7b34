/*
 * Persists integer play-time counters in the private "sdk_anti_module" preferences, keyed by
 * string (a date or a uid). Every method resolves the preferences through getPrefs and does
 * nothing, or reads 0, while the SDK context is null. Writes go through apply, so they are
 * asynchronous.
 */
package cn.m4399.operate.anti;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.SdkContext;

public final class AntiStorage {

    public static void putCount(String key, int count) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt(key, count).apply();
    }

    public static int getCount(String key) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(key, 0);
    }

    public static void addCount(String key, int offset) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        // A key never written reads as 0, so the first add stores the offset itself.
        int oldCount = prefs.getInt(key, 0);
        int newCount = oldCount + offset;
        prefs.edit().putInt(key, newCount).apply();
    }

    public static void clearAll() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().clear().apply();
    }

    public static SharedPreferences getPrefs() {
        Context context = SdkContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("sdk_anti_module", Context.MODE_PRIVATE);
    }
}

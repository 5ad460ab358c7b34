package com.umeng.sdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The layer's preferences ("ad_sdk"); values are read back in the type of their default.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        return AdApp.getContext().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object def) {
        SharedPreferences sp = prefs();
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor ed = prefs().edit();
        if (value instanceof Integer) ed.putInt(key, (Integer) value);
        else if (value instanceof Long) ed.putLong(key, (Long) value);
        else if (value instanceof Boolean) ed.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) ed.putFloat(key, (Float) value);
        else ed.putString(key, value == null ? null : value.toString());
        ed.apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }
}

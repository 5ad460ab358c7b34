package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file; each put is written at once, apply writes what is pending. */
public class PrefsStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private PrefsStore(String name) {
        prefs = ApplicationHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore of(String name) { return new PrefsStore(name); }
    public String getString(String key, String fallback) { return prefs.getString(key, fallback); }
    public PrefsStore put(String key, String value) { editor.putString(key, value).apply(); return this; }
    public void apply() { editor.apply(); }
}

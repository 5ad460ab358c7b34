package lib.pay.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pay state kept across runs (pay type, last order id and description, WeChat app id), in the
 * shared preferences file named at init.
 */
public class PayPrefs {

    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        sPrefs.edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(String key, Object defValue) {
        Object value = sPrefs.getAll().get(key);
        return value != null ? value : defValue;
    }

    public static boolean contains(String key) {
        return sPrefs.contains(key);
    }
}

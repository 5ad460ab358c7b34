package cn.m4399.operate;

/** The phone number entered last. */
public class PhonePrefs {
    static final String KEY = "last_phone";

    public static String getLastPhone() { return Prefs.getString(KEY, ""); }
    public static void saveLastPhone(String phone) { Prefs.putString(KEY, phone); }
}

package cn.m4399.operate;

public class PhonePrefs {
    public static String getLastPhone() { throw new UnsupportedOperationException("m4399"); }
    public static void saveLastPhone(String string) { throw new UnsupportedOperationException("m4399"); }
}

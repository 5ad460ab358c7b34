package cn.m4399.operate;

public class Prefs {
    public static boolean getBoolean(String string, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public static int getInt(String string, int i) { throw new UnsupportedOperationException("m4399"); }
    public static String getString(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static void putBoolean(String string, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public static void putString(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static void remove(String string) { throw new UnsupportedOperationException("m4399"); }
}

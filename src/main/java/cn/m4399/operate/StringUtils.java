package cn.m4399.operate;

import android.text.style.CharacterStyle;

public class StringUtils {
    public static String between(String string, String string2, String string3) { throw new UnsupportedOperationException("m4399"); }
    public static CharSequence buildStyledText(String string, String string2, CharacterStyle[] characterStyles) { throw new UnsupportedOperationException("m4399"); }
    public static boolean contains(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isEmpty(String string) { throw new UnsupportedOperationException("m4399"); }
}

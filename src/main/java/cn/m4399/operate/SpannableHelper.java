package cn.m4399.operate;

import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Pair;

public class SpannableHelper {
    public static boolean allNotEmpty(CharSequence... texts) { throw new UnsupportedOperationException("m4399"); }
    public static boolean containsText(CharSequence text, CharSequence part) { throw new UnsupportedOperationException("m4399"); }
    public static void copyToClipboard(String string) { throw new UnsupportedOperationException("m4399"); }
    public static CharSequence format(int i, Pair<String,CharacterStyle[]> pair) { throw new UnsupportedOperationException("m4399"); }
    public static CharSequence format(int i, Pair<String,CharacterStyle[]> pair, Pair<String,CharacterStyle[]> pair2) { throw new UnsupportedOperationException("m4399"); }
    public static Spanned html(String html) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isNotEmpty(CharSequence... texts) { throw new UnsupportedOperationException("m4399"); }
    public static boolean notEmpty(String string) { throw new UnsupportedOperationException("m4399"); }
}

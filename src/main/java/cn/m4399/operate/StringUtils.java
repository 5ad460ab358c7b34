package cn.m4399.operate;

import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Pair;

public class StringUtils {
    /** The text after start and before the next end (or the text's end); "" without start. */
    public static String between(String text, String start, String end) {
        int from = text == null ? -1 : text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return text.substring(from, to < 0 ? text.length() : to);
    }

    /** template formatted with text, the text styled. */
    public static CharSequence buildStyledText(String text, String template, CharacterStyle[] styles) {
        return SpannableHelper.style(String.format(template, text), new Pair<>(text, styles));
    }

    public static boolean contains(String text, String part) { return text != null && part != null && text.contains(part); }
    public static boolean isEmpty(String text) { return TextUtils.isEmpty(text); }
}

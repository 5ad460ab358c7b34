package cn.m4399.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Pair;

/** Styled and HTML text, emptiness checks and the clipboard. */
public class SpannableHelper {
    public static boolean allNotEmpty(CharSequence... texts) { return isNotEmpty(texts); }

    /** Whether a link has both its target and its text. */
    public static boolean containsText(CharSequence url, CharSequence text) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(text);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationHolder.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The string resource formatted with each part's text, each part given its styles. */
    @SafeVarargs
    public static CharSequence format(int formatId, Pair<String, CharacterStyle[]>... parts) {
        Object[] args = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            args[i] = parts[i].first;
        }
        return style(ResUtils.format(formatId, args), parts);
    }

    @SafeVarargs
    static CharSequence style(String text, Pair<String, CharacterStyle[]>... parts) {
        SpannableString spannable = new SpannableString(text);
        int from = 0;
        for (Pair<String, CharacterStyle[]> part : parts) {
            int start = text.indexOf(part.first, from);
            if (start < 0) {
                continue;
            }
            for (CharacterStyle style : part.second) {
                spannable.setSpan(style, start, start + part.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = start + part.first.length();
        }
        return spannable;
    }

    public static Spanned html(String html) { return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY); }

    public static boolean isNotEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean notEmpty(String text) { return !TextUtils.isEmpty(text); }
}

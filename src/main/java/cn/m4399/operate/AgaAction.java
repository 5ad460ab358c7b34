package cn.m4399.operate;

import android.text.Html;

/** What an anti-addiction dialog of the other generation (AgaDialog) shows: texts, countdown, buttons. */
public class AgaAction {
    public String content;
    public Detail detail;
    public float dimAmount;
    public long remainSeconds;
    public String timeFormat;
    public String title;
    /** Button labels, as HTML; an empty one hides its button. */
    public String negative;
    public String positive;

    public CharSequence negativeText() { return html(negative); }
    public CharSequence positiveText() { return html(positive); }

    private static CharSequence html(String text) {
        return text == null || text.isEmpty() ? null : Html.fromHtml(text);
    }

    public static class Detail {
        public String text;
    }
}

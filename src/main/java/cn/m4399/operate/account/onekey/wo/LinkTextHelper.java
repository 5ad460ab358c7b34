/*
 * Turns a plain string into styled text in which chosen substrings become clickable links, and
 * installs it on the wrapped TextView. setLinkText hands the content and its LinkSpec pairs to
 * buildSpannable, which finds each link text and attaches a span made by createClickableSpan. Each
 * span is drawn without an underline, in the link color taken from the same TextView, and forwards
 * clicks to its spec's listener.
 */
package cn.m4399.operate.account.onekey.wo;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ThemeColor;

/**
 * 支持可点击超链接的文本视图辅助类。
 */
public class LinkTextHelper {
    public final TextView textView;

    public LinkTextHelper(TextView textView) {
        this.textView = textView;
    }

    public static class LinkSpec {
        public String text;
        public View.OnClickListener listener;

        public LinkSpec(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Only the first occurrence of each spec text is linked, because indexOf searches from the
     * start. For example, in "read A and B" the spec "B" gives start 11 and end 12. If a text is
     * absent, start is -1, setSpan throws, and the catch returns the plain content, so none of the
     * links appear.
     */
    private SpannableStringBuilder buildSpannable(String content, LinkSpec... spannable) {
        try {
            SpannableStringBuilder linkSpan = new SpannableStringBuilder(content);
            for (LinkSpec spec : spannable) {
                int start = content.indexOf(spec.text);
                int end = start + spec.text.length();
                linkSpan.setSpan(createClickableSpan(spec.listener),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return linkSpan;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(content);
        }
    }

    private ClickableSpan createClickableSpan(View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                // The color is read from the wrapped TextView on each redraw, so every span from
                // this helper uses the same color.
                ds.setColor(ThemeColor.linkColor(textView));
            }

            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }
        };
    }

    public static LinkTextHelper.LinkSpec createLinkSpec(String text, View.OnClickListener listener) {
        return new LinkSpec(text, listener);
    }

    public void setLinkText(String content, LinkSpec... spannable) {
        textView.setText(buildSpannable(content, spannable));
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans are
        // drawn but do not respond to clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 取消被点击时的背景色
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}

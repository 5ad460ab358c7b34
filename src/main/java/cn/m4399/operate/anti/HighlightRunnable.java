/*
 * Runs 1000 ms after a CopySpan click. It adds a transparent BackgroundColorSpan over that span's
 * range of the shared SpannableString, then sets the tip text again through appendSpannable with
 * the same prefix.
 */
package cn.m4399.operate.anti;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

public class HighlightRunnable implements Runnable {
    private final CopySpan span;
    private final TextView textView;

    public HighlightRunnable(CopySpan s, TextView tv) {
        this.span = s;
        this.textView = tv;
    }

    @Override
    public void run() {
        SpannableString spannableString = span.spannable;
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.TRANSPARENT);
        span.spannable.setSpan(colorSpan, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // spannableString and span.spannable are the same object, so the span just added is part
        // of what gets redrawn.
        VisitorAuthDialog.appendSpannable(span.visitorAuthDialog, textView, span.prefix, spannableString);
    }
}

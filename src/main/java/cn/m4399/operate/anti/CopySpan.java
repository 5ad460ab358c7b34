/*
 * Clickable span over one word in the visitor dialog's tip text. A click copies the word, shows a
 * toast and paints a background highlight over the word's range, then rebuilds the TextView
 * through VisitorAuthDialog.appendSpannable. After 1000 ms a HighlightRunnable repaints the same
 * range. The SpannableString, range and prefix sit in package-level fields so that
 * HighlightRunnable can reach them.
 */
package cn.m4399.operate.anti;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.ToastUtils;

public class CopySpan extends ClickableSpan {
    final SpannableString spannable;
    final int start;
    final int end;
    final VisitorAuthDialog visitorAuthDialog;
    final String key;
    final String prefix;

    /**
     * start and end are offsets into span and must equal the range this span is attached to; s is
     * the plain prefix text that is shown in front of span.
     */
    public CopySpan(VisitorAuthDialog visitorAuthDialog, String key, SpannableString span, int start, int end, String s) {
        this.visitorAuthDialog = visitorAuthDialog;
        this.key = key;
        this.spannable = span;
        this.start = start;
        this.end = end;
        this.prefix = s;
    }

    @Override
    public void onClick(@NonNull View widget) {
        SpannableHelper.copyToClipboard(key);
        ToastUtils.show(ResUtils.getString(ResUtils.string("m4399_ope_copy_success")));
        // Only the shared SpannableString is changed here; the TextView keeps its own copy from
        // setText and append.
        spannable.setSpan(new BackgroundColorSpan(visitorAuthDialog.getContext().getResources().getColor(ResUtils.color("m4399_ope_selector_spannable_click"))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) widget;
        // The text is rebuilt with the same prefix so the new background span becomes visible.
        VisitorAuthDialog.appendSpannable(visitorAuthDialog, textView, prefix, spannable);
        // postDelayed queues the runnable on the view's message queue, so it runs on the UI thread
        // about one second after the click.
        textView.postDelayed(new HighlightRunnable(this, textView), 1000);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The word is drawn in a gray resource color with no underline, in place of the default
        // link color and underline.
        ds.setColor(visitorAuthDialog.getContext().getResources().getColor(ResUtils.color("m4399_rec_color_gray_bbbbbb")));
        ds.setUnderlineText(false);
    }
}

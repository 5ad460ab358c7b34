/*
 * Clickable span over a demo keyword in the name-auth tip: a tap copies the keyword to the
 * clipboard and highlights it briefly. It keeps the shared SpannableString, its own start and end
 * offsets in it, and the tip prefix. With these, it and HighlightRunnable can re-render the tip
 * through NameAuthDialog.setSpannableText after they change the spans.
 */
package cn.m4399.operate.realname.auth;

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

public class CopyableSpan extends ClickableSpan {
    public final int end;
    public final NameAuthDialog dialog;
    public final String keyword;
    public final SpannableString spannable;
    public final int start;
    public final String prefix;

    public CopyableSpan(NameAuthDialog dialog, String keyword, SpannableString spannable,
                        int start, int end, String prefix) {
        this.dialog = dialog;
        this.keyword = keyword;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
        this.prefix = prefix;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Copies the keyword and shows a toast, then adds a background span over the keyword's
        // range in the shared spannable. The tip is re-set from the prefix and the spannable so
        // the new span shows.
        SpannableHelper.copyToClipboard(keyword);
        ToastUtils.show(ResUtils.getString(ResUtils.stringId("m4399_ope_copy_success")));
        spannable.setSpan(
                new BackgroundColorSpan(dialog.getContext().getResources()
                        .getColor(ResUtils.colorId("m4399_ope_selector_spannable_click"))),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The widget is the TextView that was tapped; the same view is handed to HighlightRunnable
        // for the later reset.
        final TextView tip = (TextView) widget;
        dialog.setSpannableText(tip, prefix, spannable);

        // Highlight the content for a moment.
        tip.postDelayed(new HighlightRunnable(this, tip), 1000L);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The keyword is drawn gray and without the underline that clickable spans get by default.
        ds.setColor(dialog.getContext().getResources().getColor(
                ResUtils.colorId("m4399_rec_color_gray_bbbbbb")));
        ds.setUnderlineText(false);
    }
}

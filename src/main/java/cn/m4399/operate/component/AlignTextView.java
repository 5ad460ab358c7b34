package cn.m4399.operate.component;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;

/**
 * A justified text view for html content: setContent takes the text, its colour (an int or
 * "#rrggbb"), the extra line spacing in dp and the size in sp. Its links call the label listener
 * with their url.
 */
public class AlignTextView extends TextView {
    private ResultCallback<String> labelCallback;
    private Callback<String> labelListener;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    /** The colour is "#rrggbb", a colour resource id or a colour. */
    public void setContent(String content, Object color, float lineSpacingDp, int textSizeSp) {
        setTextColor(color instanceof Integer ? colorOf((Integer) color) : Color.parseColor(String.valueOf(color)));
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacingDp, getResources().getDisplayMetrics()), 1f);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(content == null ? "" : content));
        for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onLabelClick(link.getURL());
                }
            }, text.getSpanStart(link), text.getSpanEnd(link), text.getSpanFlags(link));
            text.removeSpan(link);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setContent(String content, String color, int lineSpacingDp, int textSizeSp) {
        setContent(content, (Object) color, (float) lineSpacingDp, textSizeSp);
    }

    public void updateContent(String content, String color, int lineSpacingDp, int textSizeSp) {
        setContent(content, color, lineSpacingDp, textSizeSp);
    }

    public void setStartPadding(int dp) {
        setPaddingRelative(dp(dp), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setEndPadding(int dp) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), dp(dp), getPaddingBottom());
    }

    public void setOnALabelClick(ResultCallback<String> callback) { labelCallback = callback; }
    public void setOnALabelClick(Callback<String> listener) { labelListener = listener; }

    private void onLabelClick(String url) {
        if (labelCallback != null) {
            labelCallback.onResult(new ApiResult<>(0, true, "", url));
        }
        if (labelListener != null) {
            labelListener.onResult(new AlResult<>(AlResult.SUCCESS, true, "", url));
        }
    }

    private int colorOf(int color) {
        int packageId = color >>> 24;
        if (packageId == 0x7f || packageId == 0x01) {
            try {
                return getResources().getColor(color, null);
            } catch (Resources.NotFoundException e) {
                return color;
            }
        }
        return color;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

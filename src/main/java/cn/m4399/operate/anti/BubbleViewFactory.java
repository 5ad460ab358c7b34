/*
 * Builds the floating anti-addiction banner from a BubbleEntity. It inflates the banner layout and
 * fills the text view with either the plain HTML message or the message followed by a tappable
 * link. It then adds a countdown or a close listener, sets the width and top margin, and makes the
 * banner visible. applyClickableText assembles the text, and a check posted after the first layout
 * re-runs it with the link forced onto its own line when the last line is too short.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.BubbleEntity;
import cn.m4399.operate.HtmlEntity;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.component.BannerComponent;

public class BubbleViewFactory {
    /**
     * The entity's htmlEntity must be non-null, because its url and text are read before any
     * branch. The current activity supplies the resources for the width and the navigation bar
     * height.
     */
    public static BannerComponent createBanner(final BubbleEntity bubbleEntity,
                                               final View.OnClickListener listener) {
        final BannerComponent bannerComponent = BannerComponent.create();
        final Activity activity = SdkContext.getInstance().getCurrentActivity();
        View view = ApplicationHolder.inflate(
                ResUtils.getLayout("m4399_ope_banner_anti_bubble"));
        bannerComponent.setView(view);
        final TextView bubbleTextView = view.findViewById(ResUtils.getId("m4399_ope_id_banner_content"));
        final String text = bubbleEntity.text;
        // 如果链接文本为空，直接显示提示消息
        if (!SpannableHelper.containsText(bubbleEntity.htmlEntity.url, bubbleEntity.htmlEntity.text)) {
            // This path shows only the plain message; the countdown, close listener, width,
            // top margin and setVisible(true) below still apply.
            bubbleTextView.setText(Html.fromHtml(text));
        } else {
            final HtmlEntity clickableAction = bubbleEntity.htmlEntity;
            // 排版，末行过短时将链接文本换行显示
            applyClickableText(true, bubbleTextView, clickableAction, text, listener);
            bubbleTextView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that it runs after layout, when the line count and layout reflect
                    // the text. Example: line ends of 42 and 40 leave 2 characters on the last
                    // line, which is under 4, so the text is rebuilt with a newline before the
                    // link. Single-line text is never rebuilt.
                    if (bubbleTextView.getLineCount() > 1) {
                        Layout layout = bubbleTextView.getLayout();
                        int lastLineEndIndex = layout.getLineEnd(bubbleTextView.getLineCount() - 1);
                        int secondToLastLineEndIndex = layout.getLineEnd(bubbleTextView.getLineCount() - 2);
                        if (lastLineEndIndex - secondToLastLineEndIndex < 4) {
                            refreshClickableText(false, bubbleTextView, clickableAction, text, listener);
                        }
                    }
                }
            });
        }

        if (bubbleEntity.duration > 0) {
            // The duration is in seconds and converted to milliseconds; 5 becomes 5000. Only
            // banners without a positive duration get a close listener.
            bannerComponent.startCountdown(bubbleEntity.countdownText, bubbleEntity.duration * 1000, false);
        } else {
            bannerComponent.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerComponent.close();
                }
            });
        }

        // 显示位置
        int topMargin = 0;
        // A top margin is applied only when the configured orientation is 0, and it equals the
        // navigation bar height. Otherwise the margin stays 0.
        if (OperateCenter.getInstance().getConfig().getOrientation() == 0) {
            topMargin = NavigationBarUtil.getNavBarHeightCompat((Context) activity);
        }
        int bannerWidth = activity.getResources().getDimensionPixelOffset(ResUtils.getDimen("m4399_ope_banner_width"));
        bannerComponent.setWidth(bannerWidth).setMarginTop(topMargin).setVisible(true);
        return bannerComponent;
    }

    /**
     * Forwards unchanged to applyClickableText; the posted relayout check uses it with display
     * false.
     */
    private static void refreshClickableText(boolean display, TextView bubbleTextView, HtmlEntity clickableAction, String text, View.OnClickListener listener) {
        applyClickableText(display, bubbleTextView, clickableAction, text, listener);
    }

    /**
     * Rebuilds the whole text from scratch with setText, so a second call replaces the first
     * layout rather than appending to it. When display is true, the link follows the message on
     * the same line; when it is false, a newline puts the link on its own line.
     */
    private static void applyClickableText(boolean display, TextView bubbleTextView,
                                           HtmlEntity clickableAction, String text,
                                           View.OnClickListener listener) {
        // 前半段提示消息可能包含 HTML 标签，需要解析
        bubbleTextView.setText(Html.fromHtml(text));
        // The ideographic space (U+3000) separates the message from the link text.
        bubbleTextView.append("\u3000");

        // 去掉点击链接时的高亮背景
        bubbleTextView.setHighlightColor(SdkContext.getInstance().getContext().getResources().getColor(android.R.color.transparent));
        // 设置末尾链接
        SpannableStringBuilder spannableString = new SpannableStringBuilder(clickableAction.text);
        // The span covers the whole link text, colours it from a color resource, and forwards taps
        // to the caller's listener.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResUtils.toColor(ResUtils.getColor(
                        "m4399_ope_color_ffa92d")));
            }
        }, 0, clickableAction.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!display) {
            bubbleTextView.append("\n");
        }
        bubbleTextView.append(spannableString);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        bubbleTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

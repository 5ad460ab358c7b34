/*
 * Shows an anti-addiction dialog built from either an AgaAction or an AgaNotice. The dialog has a
 * title that may hold a %before_start% placeholder, content, an optional detail row and two
 * buttons. initView fills the views. When remainSeconds is positive, it starts a one-second
 * SecondTicker that rewrites the title with the remaining time. When the elapsed time reaches the
 * threshold, the ticker is stopped and the account is checked again, and the dialog closes if the
 * result is accepted. Links in the button labels and label clicks in the title and content are
 * both opened through LinkOpener. Closing is delayed by 800 ms and cancels the countdown.
 */
package cn.m4399.operate.aga.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.AccountState;
import cn.m4399.operate.AgaAction;
import cn.m4399.operate.Res;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SdkLog;
import cn.m4399.operate.SecondTicker;
import cn.m4399.operate.Toaster;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.LinkOpener;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * 防沉迷弹窗。
 */
public class AgaDialog extends ActionDialog implements ResultCallback<String> {
    private final CharSequence negativeText;
    private final CharSequence positiveText;
    private final String detail;
    private final View.OnClickListener detailClickListener;
    private final float dimAmount;
    public String title;
    private final String content;
    /**
     * This value serves as the countdown threshold in seconds and is also formatted into the first
     * title text.
     */
    public long remainSeconds;
    /**
     * Template that may contain the %day%, %hour%, %min% and %sec% tokens. formatRemainTime fills
     * them in.
     */
    public String timeFormat;
    /**
     * Set together with timerTask in startCountdown and cleared together in cancelCountdown. A
     * non-null timerTask means a countdown is running.
     */
    private SecondTicker.Task timerCallback;
    private TouchObserver touchListener;
    private SecondTicker timerTask;

    /**
     * The wide dimension is used when the action has content, and the normal one otherwise. A
     * missing detail becomes "", which keeps the detail row hidden in initView.
     */
    public AgaDialog(Activity activity, AgaAction dlgAction, View.OnClickListener clickListener,
                     DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        super(activity, new AbsDialog.DialogBuilder()
                .layout(Res.layout("m4399_ope_aga_dialog"))
                .width(Res.dimen(TextUtils.isEmpty(dlgAction.content)
                        ? "m4399_dialog_width_normal" : "m4399_ope_dialog_width_big"))
                .negative(dlgAction.negativeText(), no)
                .positive(dlgAction.positiveText(), yes));

        setCanceledOnTouchOutside(false);
        setOwnerActivity(activity);

        negativeText = dlgAction.negativeText();
        positiveText = dlgAction.positiveText();
        title = dlgAction.title;
        content = dlgAction.content;
        detail = dlgAction.detail == null ? "" : dlgAction.detail.text;
        detailClickListener = clickListener;
        remainSeconds = dlgAction.remainSeconds;
        timeFormat = dlgAction.timeFormat;
        dimAmount = dlgAction.dimAmount;
    }

    /**
     * Here the title comes from the content parameter and the body comes from the notice. Both
     * button labels are parsed as HTML, and the negative button only cancels the dialog. Whenever
     * the notice has any detail, a fixed string resource is shown instead of that detail.
     */
    public AgaDialog(Activity activity, cn.m4399.operate.recharge.order.post.AgaNotice accountData, String content, View.OnClickListener clickListener, DialogInterface.OnClickListener yes) {
        super(activity, new AbsDialog.DialogBuilder()
                .layout(Res.layout("m4399_ope_aga_dialog"))
                .width(Res.dimen("m4399_dialog_width_normal"))
                .negative(Html.fromHtml(accountData.negativeText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .positive(Html.fromHtml(accountData.positiveText), yes));
        setCanceledOnTouchOutside(false);
        setOwnerActivity(activity);

        negativeText = Html.fromHtml(accountData.negativeText);
        positiveText = Html.fromHtml(accountData.positiveText);
        title = content;
        this.content = accountData.content;
        detail = TextUtils.isEmpty(accountData.detail)
                ? "" : Res.string(Res.stringId("m4399_ope_remain_time_check_detail"));
        detailClickListener = clickListener;
        remainSeconds = accountData.remainSeconds;
        timeFormat = accountData.timeFormat;
        dimAmount = accountData.dimAmount;
    }

    /**
     * Splits seconds into whole days, hours within the day, minutes within the hour and seconds
     * within the minute. Example: 90061 s gives 1, 1, 1, 1, so "%hour%:%min%" becomes "1:1". Days
     * are dropped when the format has no %day%. A null or empty format, or one with none of the
     * tokens, yields "".
     */
    private String formatRemainTime(long seconds, String format) {
        long day = seconds / (60 * 60 * 24);
        long hour = (seconds % (60 * 60 * 24)) / 3600;
        long minute = (seconds % 3600) / 60;
        long second = seconds % 60;
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        String result = "";
        if (format.contains("%day%")) {
            result = format.replace("%day%", day + "");
        }
        if (format.contains("%hour%")) {
            // The first token found is substituted into format, and later tokens go into result,
            // so every token present ends up in one string.
            if (result.isEmpty()) {
                result = format.replace("%hour%", hour + "");
            } else {
                result = result.replace("%hour%", hour + "");
            }
        }
        if (format.contains("%min%")) {
            if (result.isEmpty()) {
                result = format.replace("%min%", minute + "");
            } else {
                result = result.replace("%min%", minute + "");
            }
        }
        if (format.contains("%sec%")) {
            if (result.isEmpty()) {
                result = format.replace("%sec%", second + "");
            } else {
                result = result.replace("%sec%", second + "");
            }
        }
        return result;
    }

    /**
     * Sets how strongly the screen behind the dialog is darkened, using the value from the action
     * or notice.
     */
    private void setDimAmount(float dimAmount) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        window.setAttributes(params);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan that covers the same range, keeps the same flags
     * and draws no underline. A click opens the URL through LinkOpener instead of the URLSpan's
     * default handling.
     */
    private void replaceLinkSpan(SpannableStringBuilder builder,
                                 final URLSpan link) {
        int flag = builder.getSpanFlags(link);
        ClickableSpan noLine = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.open(getOwnerActivity(), this, link.getURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The start and end are read before removeSpan, because a removed span no longer reports
        // its range.
        builder.setSpan(noLine, builder.getSpanStart(link), builder.getSpanEnd(link), flag);
        builder.removeSpan(link);
    }

    /**
     * 将文本中的 {@link URLSpan} 替换为无下划线的可点击文本，点击时由本弹窗打开链接。
     *
     * @param textView 需要处理的 TextView。
     */
    private void stripLinkSpans(TextView textView) {
        CharSequence sequence = textView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        int length = sequence.length();

        URLSpan[] lines = builder.getSpans(0, length, URLSpan.class);
        // Text without links is left untouched, including its click listener.
        if (lines.length > 0) {
            for (URLSpan line : lines) {
                replaceLinkSpan(builder, line);
            }
            textView.setText(builder);
            // A transparent highlight hides the press color. LinkMovementMethod makes the spans
            // respond to touch. Clearing this view's click listener leaves taps on the text to the
            // link spans.
            textView.setHighlightColor(Res.color(android.R.color.transparent));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setOnClickListener(null);
        }
    }

    /**
     * 开始一个计时任务，每秒刷新文本中的倒计时，到达阈值后检查账号状态。
     *
     * @param atv     显示倒计时的文本控件
     * @param timeout 阈值，单位秒
     * @param text    文本
     * @param target  文本中被替换为剩余时间的占位符
     */
    private void startCountdown(final AlignTextView atv, long timeout, final String text, final String target) {
        // Only one countdown runs at a time, and a call made while one is running is ignored. This
        // is why restartCountdown cancels first.
        if (null != timerTask) {
            return;
        }
        timerTask = new SecondTicker(1L);
        // The threshold is the timeout. sleepSec is the number of seconds elapsed since the ticker
        // started.
        timerCallback = new SecondTicker.Task(timeout) {
            @Override
            public void onTick(boolean finished, long durationSec, long sleepSec, long remainSec) {
                SdkLog.debug("====== AbsoluteConditionTask %s: Do task when threshold(%s sec) reached, now sleepSec: %s sec", hashCode(), threshold, sleepSec);
                // When the threshold is reached, the countdown stops and the account is checked.
                // The text is still refreshed on that tick and shows 0 remaining when sleepSec
                // equals the threshold. Example: threshold 5 and sleepSec 3 show 2 seconds.
                if (sleepSec >= threshold) {
                    cancelCountdown();
                    verifyAccount();
                }
                // If the text lacks the placeholder, it is never rewritten.
                if (text.contains(target)) {
                    atv.updateContent(text.replace(target, formatRemainTime(threshold - sleepSec, timeFormat)), Res.colorByName("m4399_ope_color_666666"), 4, 14);
                }
            }
        };
        timerTask.add(timerCallback);
        timerTask.start();
    }

    private void restartCountdown(final AlignTextView atv, long timeout, final String text, final String target) {
        cancelCountdown();
        startCountdown(atv, timeout, text, target);
    }

    /**
     * Called from the countdown once the threshold is reached.
     */
    private void verifyAccount() {
        // 账号是否仍有效？
        SdkContext.get().accountManager().checkAccount(getOwnerActivity(), SdkContext.get().currentUser(),
                false, new ResultCallback<AccountState>() {
                    @Override
                    public void onResult(ApiResult<AccountState> result) {
                        int errno = result.code();
                        // 401、402、403 时保留弹窗并提示
                        if (result.isSuccess()
                                && errno != 401
                                && errno != 402
                                && errno != 403) {
                            SdkContext.get().accountManager().refreshState();
                            // These four codes also broadcast an account change. Other accepted
                            // codes only refresh the state before the dialog closes.
                            if (errno == 100
                                    || errno == 200
                                    || errno == 201
                                    || errno == 202) {
                                cn.m4399.operate.account.AccountNotifier.notifyChanged();
                            }
                            AgaDialog.this.dismiss();
                        } else {
                            // On failure, or on codes 401, 402 and 403, the dialog stays open and
                            // shows the server's message.
                            Toaster.show(result.message());
                        }
                    }
                });
    }

    /**
     * Both references must be non-null. The method stops the ticker, detaches the callback and
     * clears both so a later startCountdown can begin again. Repeated calls do nothing.
     */
    private void cancelCountdown() {
        if (null != timerTask && null != timerCallback) {
            timerTask.stop();
            timerTask.remove(timerCallback);
            timerTask = null;
            timerCallback = null;
        }
    }

    /**
     * The listener only receives ACTION_DOWN events that reach onTouchEvent. Returns this so calls
     * can be chained.
     */
    public AgaDialog setTouchListener(TouchObserver listener) {
        touchListener = listener;

        return this;
    }

    @Override
    public void onResult(ApiResult<String> result) {
        // 点击文本中的链接时打开对应页面
        LinkOpener.open(getOwnerActivity(), this, result.data());
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled inside the delayed runnable, so ticks can still fire during
        // the 800 ms delay. new Handler() binds to the calling thread's Looper, so dismiss must be
        // called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelCountdown();
                AgaDialog.super.dismiss();
            }
        }, 800);
    }

    @Override
    public void initButtons() {
        super.initButtons();
        // 取消按钮文本中 URLSpan 的下划线和高亮，点击时由本弹窗打开链接。
        if (!TextUtils.isEmpty(negativeText)) {
            // Only buttons with a non-empty label are processed.
            TextView negative = findViewById(Res.id("m4399_id_tv_negative"));
            stripLinkSpans(negative);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            TextView positive = findViewById(Res.id("m4399_id_tv_positive"));
            stripLinkSpans(positive);
        }
    }

    @Override
    public void initView() {
        // 防沉迷标题
        AlignTextView title = findViewById(Res.id("m4399_ope_id_atv_title"));
        // Fills the placeholder with the starting remaining time. Example: remainSeconds 125 with
        // "%min%:%sec%" shows "2:5".
        title.setContent(this.title.contains("%before_start%")
                        ? this.title.replace("%before_start%", formatRemainTime(remainSeconds, timeFormat))
                        : this.title,
                Res.colorByName("m4399_ope_color_666666"), 4, 14);
        if (remainSeconds > 0) {
            // The raw title is passed in, so each tick substitutes into the original template
            // rather than into already replaced text.
            restartCountdown(title, remainSeconds, this.title, "%before_start%");
        }

        // 防沉迷内容
        AlignTextView content = findViewById(Res.id("m4399_ope_id_atv_content"));
        content.setStartPadding(8);
        content.setEndPadding(8);
        content.setContent(this.content, Res.colorByName("m4399_ope_color_888888"), 3, 12);

        // 为监测 URL 的可点击 Label 设置监听器
        title.setOnALabelClick(this);
        content.setOnALabelClick(this);

        // 设置防沉迷详情按钮
        TextView detailText = findViewById(Res.id("m4399_ope_id_tv_detail"));
        // The detail row is made visible and clickable only when detail text exists.
        if (!TextUtils.isEmpty(detail)) {
            detailText.setText(detail);

            View detailLl = findViewById(Res.id("m4399_ope_id_ll_detail"));
            detailLl.setVisibility(View.VISIBLE);
            detailLl.setOnClickListener(detailClickListener);
        }

        // 设置背景透明度
        setDimAmount(dimAmount);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is forwarded, and the default handling still runs afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && touchListener != null) {
            touchListener.onTouch(event);
        }

        return super.onTouchEvent(event);
    }
}

/*
 * Shows a real-name verification dialog that the user cannot cancel, with all of its content taken
 * from an AuthInfo. onCreate inflates the layout and calls initViews. initViews shows or hides
 * each view according to empty fields, fills in the text, builds the clickable tip and destroy
 * text, and binds the listeners. The close, link, account and touch listeners must be set before
 * the dialog is created, because they are read from fields only once, during initViews. The commit
 * button is enabled only while both edit texts are non-empty, and it passes them to
 * IdCardBinder.validateAndBind.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AuthInfo;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SimpleTextWatcher;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.aga.anti.view.ClickMovementMethod;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.realname.auth.ForeignFragment;
import cn.m4399.operate.realname.auth.IdCardBinder;
import cn.m4399.operate.component.BBSJsInterface;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

public class VisitorAuthDialog extends Dialog implements View.OnClickListener {
    /**
     * These listener fields stay null until their setters are called; a null listener leaves that
     * view with no click action.
     */
    private final AuthInfo authInfo;
    private View.OnClickListener closeListener;
    private View.OnClickListener linkListener;
    private View.OnClickListener accountListener;
    private IdCardNameEditText nameEditText;
    private IdCardSerialEditText serialEditText;
    private TextView commitButton;
    private TouchListener touchListener;

    /**
     * setOwnerActivity makes getOwnerActivity return ctx, and both the foreign-link handler and
     * validateAndBind rely on it.
     */
    public VisitorAuthDialog(Activity ctx, AuthInfo authInfo) {
        super(ctx, ResUtils.style("m4399.Operate.Theme.Dialog.Translucent"));
        setOwnerActivity(ctx);
        this.authInfo = authInfo;
    }

    /**
     * commitButton and the two edit texts are assigned first, because fillTexts, the text watcher
     * and bindClickListeners all use these fields.
     */
    private void initViews() {
        ImageView closeImg = (ImageView) findViewById(ResUtils.id("m4399_ope_id_iv_close"));
        LinearLayout account = (LinearLayout) findViewById(ResUtils.id("m4399_ope_id_ll_account"));
        TextView link = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_link"));
        commitButton = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_commit"));
        nameEditText = findViewById(ResUtils.id("m4399_ope_id_edt_name"));
        serialEditText = findViewById(ResUtils.id("m4399_ope_id_edt_identify"));
        initWarnTips();
        updateVisibility(closeImg, account, findViewById(ResUtils.id("m4399_ope_id_tv_title")),
                findViewById(ResUtils.id("m4399_ope_id_tv_name")), findViewById(ResUtils.id("m4399_ope_id_tv_identify")),
                link, findViewById(ResUtils.id("m4399_ope_id_tv_foreign")));
        fillTexts(findViewById(ResUtils.id("m4399_ope_id_tv_account")),
                findViewById(ResUtils.id("m4399_ope_id_tv_title")),
                findViewById(ResUtils.id("m4399_ope_id_tv_name")), findViewById(ResUtils.id("m4399_ope_id_tv_identify")),
                link, findViewById(ResUtils.id("m4399_ope_id_tv_foreign")));
        initTipText();
        initDestroyText();

        bindClickListeners(closeImg, account, link, findViewById(ResUtils.id("m4399_ope_id_tv_foreign")));
    }

    /**
     * The same watcher is attached to both edit texts, so editing either one re-checks whether the
     * button should be enabled.
     */
    private void bindClickListeners(ImageView closeImg, LinearLayout account, TextView link, TextView foreignLink) {
        closeImg.setOnClickListener(closeListener);
        account.setOnClickListener(accountListener);
        link.setOnClickListener(linkListener);
        nameEditText.addTextChangedListener(textWatcher);
        serialEditText.addTextChangedListener(textWatcher);
        commitButton.setOnClickListener(this);
        foreignLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkContext sdk = SdkContext.getInstance();
                LoginState lastUser = sdk.getLastUser();
                // authInfo.foreignLink.url is used as a format string. Its placeholders receive
                // the last user's uid, the token and the game key, in that order, so getLastUser
                // must return a user here.
                AbsActivity.builder(getOwnerActivity(), OperateActivity.class)
                        .fragment(ForeignFragment.class)
                        .extra("AbsFragment.KEY_FRAGMENT_TITLE", authInfo.foreignLink.text)
                        .extra("HtmlFragment.KEY_ENTRY_URL", String.format(authInfo.foreignLink.url,
                                lastUser.uid, lastUser.token,
                                sdk.getGameConfig().gameKey))
                        .start();
            }
        });
    }

    /**
     * A label, title or link is hidden with GONE when its text is empty. The close button is shown
     * only when closeButton.action is non-empty.
     */
    private void updateVisibility(ImageView closeImg, LinearLayout account, TextView title, TextView name, TextView idCardNo, TextView link, TextView foreignLink) {
        closeImg.setVisibility(TextUtils.isEmpty(authInfo.closeButton.action) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the account row's space in the layout, so the views
        // around it do not shift.
        account.setVisibility(authInfo.account.visible ? View.VISIBLE : View.INVISIBLE);
        title.setVisibility(TextUtils.isEmpty(authInfo.title) ? View.GONE : View.VISIBLE);
        name.setVisibility(TextUtils.isEmpty(authInfo.nameLabel) ? View.GONE : View.VISIBLE);
        idCardNo.setVisibility(TextUtils.isEmpty(authInfo.idCardLabel) ? View.GONE : View.VISIBLE);
        foreignLink.setVisibility(TextUtils.isEmpty(authInfo.foreignLink.text) ? View.GONE : View.VISIBLE);
        link.setVisibility(TextUtils.isEmpty(authInfo.link.text) ? View.GONE : View.VISIBLE);
        // These checks read back the two visibilities just set, so they must run after them. The
        // divider needs both links visible. The link row is hidden only when neither link is
        // visible; with one link visible the row shows and the divider does not.
        boolean isDivVisible = foreignLink.getVisibility() == View.VISIBLE && link.getVisibility() == View.VISIBLE;
        findViewById(ResUtils.id("m4399_ope_id_view_line")).setVisibility(isDivVisible ? View.VISIBLE : View.GONE);
        boolean isLinkLayoutVisible = !(foreignLink.getVisibility() != View.VISIBLE && link.getVisibility() != View.VISIBLE);
        findViewById(ResUtils.id("m4399_ope_id_ll_link")).setVisibility(isLinkLayoutVisible ? View.VISIBLE : View.GONE);
    }

    private void fillTexts(TextView account, TextView title, TextView name, TextView idCard, TextView link, TextView foreignLink) {
        account.setText(authInfo.account.text);
        title.setText(authInfo.title);
        name.setText(authInfo.nameLabel);
        idCard.setText(authInfo.idCardLabel);
        nameEditText.setHint(authInfo.nameHint);
        serialEditText.setHint(authInfo.idCardHint);
        foreignLink.setText(authInfo.foreignLink.text);
        link.setText(authInfo.link.text);
        commitButton.setText(authInfo.commitButton.text);
    }

    /**
     * Setters return this so calls can be chained, and they take effect only if called before
     * show() first creates the dialog.
     */
    public VisitorAuthDialog setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    public VisitorAuthDialog setTouchListener(TouchListener listener) {
        this.touchListener = listener;
        return this;
    }

    public VisitorAuthDialog setLinkListener(View.OnClickListener listener) {
        this.linkListener = listener;
        return this;
    }

    public VisitorAuthDialog setAccountListener(View.OnClickListener listener) {
        this.accountListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only commitButton has this object as its click listener; the id check guards against
        // other views.
        if (v.getId() == ResUtils.id("m4399_ope_id_tv_commit")) {
            IdCardBinder.validateAndBind(getOwnerActivity(), this, nameEditText, serialEditText, new ResultCallback<CouponPayResult>() {
                @Override
                public void onResult(ApiResult<CouponPayResult> retInfo) {
                }
            });
        }
    }

    /**
     * The watcher is created during construction, so it already exists when onCreate binds it.
     * Example: name "A" with an empty serial disables the button. Until the first edit the button
     * keeps the state the layout gives it.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            commitButton.setEnabled(!TextUtils.isEmpty(nameEditText.getText()) && !TextUtils.isEmpty(serialEditText.getText()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both cancel paths turned off, neither Back nor an outside touch closes the dialog;
        // only the close button's listener or code can dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResUtils.layout("m4399_ope_aga_visitor_auth"));

        initViews();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is forwarded, and only when a listener is set. The event still goes on
        // to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.touchListener != null) {
            this.touchListener.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Splits tip at the first occurrence of clickWord1. The text before it becomes the plain
     * prefix, with a newline added in portrait, and the rest becomes a SpannableString with copy
     * spans. Example: tip "Call 123 or mail abc" with words "123" and "abc" gives the prefix "Call
     * \n" and the remainder "123 or mail abc". The spans cover 0–3 and 12–15.
     */
    private void initTipText() {
        TextView tipTv = findViewById(ResUtils.id("m4399_ope_id_tv_tip"));
        String tip = authInfo.tip;
        String clickWord1 = authInfo.tipClickWord1;
        String clickWord2 = authInfo.tipClickWord2;
        tipTv.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(tip)) {
            if (!TextUtils.isEmpty(clickWord1) && tip.contains(clickWord1)) {
                String firstText = tip.substring(0, tip.indexOf(clickWord1));
                boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                firstText = isLandscape ? firstText : firstText + "\n";
                String secondText = tip.substring(tip.indexOf(clickWord1));
                SpannableString span = new SpannableString(secondText);
                setClickableSpan(clickWord1, secondText, span, firstText);
                // clickWord2 is only looked for after clickWord1's position, so a copy of it
                // earlier in tip gets no span.
                setClickableSpan(clickWord2, secondText, span, firstText);
                setTextWithSpan(tipTv, firstText, span);
                // Without a movement method the TextView ignores clicks on the ClickableSpans.
                tipTv.setMovementMethod(ClickMovementMethod.getInstance());
            } else {
                tipTv.setText(tip);
            }
        }
    }

    /**
     * Only the first occurrence of clickWord gets a span. The CopySpan stores that same range and
     * the prefix so it can rebuild the text later.
     */
    private void setClickableSpan(String clickWord, String text, SpannableString span, String firstText) {
        if (text.contains(clickWord)) {
            int start = text.indexOf(clickWord);
            int end = start + clickWord.length();
            span.setSpan(new CopySpan(this, clickWord, span, start, end, firstText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The prefix is set as plain text and the span appended after it, so span offsets count from
     * the start of the remainder and not of the whole text.
     */
    private void setTextWithSpan(TextView textView, String firstText, SpannableString span) {
        textView.setText(firstText);
        textView.append(span);
    }

    // Lets the copy span redraw the tip text after changing its highlight
    static void appendSpannable(VisitorAuthDialog dialog, TextView textView, String firstText, SpannableString span) {
        dialog.setTextWithSpan(textView, firstText, span);
    }

    /**
     * The HTML warning is shown in the first TextView. After layout, any text past the first
     * rendered line moves to the second TextView.
     */
    private void initWarnTips() {
        final String warnTipsHtml = authInfo.warnTip;
        final TextView warnTipsTv = findViewById(ResUtils.id("m4399_ope_id_tv_warn_tip_first_count"));
        final TextView warnTipsTvNewLine = findViewById(ResUtils.id("m4399_ope_id_tv_warn_tip_other_count"));
        if (SpannableHelper.isNotEmpty(warnTipsHtml)) {
            warnTipsTv.setText(Html.fromHtml(warnTipsHtml));
            warnTipsTv.setVisibility(View.VISIBLE);
        }
        // post defers the check until the view has been laid out, when getLineCount and getLayout
        // reflect the real wrapping.
        warnTipsTv.post(new Runnable() {
            @Override
            public void run() {
                if (warnTipsTv.getLineCount() > 1) {
                    int lineEndIndex = warnTipsTv.getLayout().getLineEnd(0);
                    CharSequence charSequence = Html.fromHtml(warnTipsHtml);
                    warnTipsTv.setText(charSequence.subSequence(0, lineEndIndex));
                    CharSequence lastLineContent = charSequence.subSequence(lineEndIndex, charSequence.length());
                    warnTipsTvNewLine.setVisibility(View.VISIBLE);
                    warnTipsTvNewLine.setText(lastLineContent);
                }
            }
        });

        // Only the value 1 shows the icon; any other value leaves it as the layout sets it.
        if (authInfo.warnIcon == 1) {
            ImageView warnImg = (ImageView) findViewById(ResUtils.id("m4399_ope_id_iv_warn_tip"));
            warnImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the destroy text when its description is empty. Otherwise it shows the description
     * plainly or, when clickWord occurs in it, makes the first occurrence open
     * finalDestroyInfo.url in a full-screen HtmlDialog.
     */
    private void initDestroyText() {
        TextView tipTv = findViewById(ResUtils.id("m4399_ope_id_tv_destroy"));
        final AuthInfo.DestroyInfo finalDestroyInfo = authInfo.destroyInfo;
        String description = finalDestroyInfo.text;
        String clickWord = finalDestroyInfo.clickWord;
        final String url = finalDestroyInfo.url;
        tipTv.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(description)) {
            return;
        }

        if (TextUtils.isEmpty(clickWord) || !description.contains(clickWord)) {
            tipTv.setText(description);
        } else {
            SpannableString span = new SpannableString(description);
            if (description.contains(clickWord)) {
                int start = description.indexOf(clickWord);
                int end = start + clickWord.length();

                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        new HtmlDialog(getContext(), url, 0, new AbsDialog.DialogBuilder().theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen).layout(ResUtils.layout("m4399_ope_support_fragment_html")).width(-1).title(finalDestroyInfo.title).cancelable(true)) {
                            @Override
                            public void initView() {
                                super.initView();
                                // The JavaScript interface is added after super.initView, under
                                // the name "operateSDK" that page scripts use to reach it.
                                addJavascriptInterface(new BBSJsInterface(), "operateSDK");
                            }
                        }.show();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getContext().getResources().getColor(ResUtils.color("m4399_ope_bind_label_gray")));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipTv.setText(span);
        }

        // This is set even for plain text; it is what lets clicks reach the span when one exists.
        tipTv.setMovementMethod(ClickMovementMethod.getInstance());
    }
}

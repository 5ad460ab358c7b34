/*
 * Real-name authentication dialog built on AlCloseDialog, so the close broadcast also dismisses
 * it. The constructor sets the layout, width, cancelability and a cancel button on the builder.
 * initViews then fills the title and law text, schedules a scroll to the bottom, and sets the
 * field labels. It also enables the confirm button only when both fields hold text, builds the tip
 * with copyable demo name and ID, and shows an optional link that opens ForeignFragment in
 * OperateActivity.
 */
package cn.m4399.operate.realname.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SimpleTextWatcher;
import cn.m4399.operate.anti.AlignTextView;
import cn.m4399.operate.aga.anti.view.ClickableMovementMethod;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * The name authentication dialog.
 */
public class NameAuthDialog extends AlCloseDialog {
    public final AuthConfig config;

    public NameAuthDialog(Activity activity, AuthConfig config, final AbsDialog.DialogBuilder builder) {
        super(activity, builder.contentLayout(ResUtils.layoutId("m4399_ope_aga_addiction_auth"))
                .width(ResUtils.dimenId("m4399_ope_name_auth_dialog_width"))
                .cancelable(true)
                .negativeButton(config.cancelButton.name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }));
        // The owner activity is read back when the link is clicked, to launch the web page from
        // it.
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(false);

        this.config = config;
    }

    @Override
    public void initViews() {
        setupTitleAndContent();

        scrollToBottom();

        fillIdInfo();

        bindInputWatchers();

        setupTip();

        setupForeignLink();
    }

    private void setupForeignLink() {
        final TextView foreignLink = findViewById(ResUtils.viewId("m4399_ope_id_tv_foreign"));
        // Hides the link if empty.
        foreignLink.setVisibility(TextUtils.isEmpty(config.authLink.name) ? View.GONE : View.VISIBLE);
        foreignLink.setText(config.authLink.name);
        foreignLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SdkContext sdk = SdkContext.getInstance();
                final LoginState state = sdk.getLoginState();

                // The login state is read at click time. The configured url serves as a format
                // template and receives the uid, the access token and the game key, in that order.
                AbsActivity
                        .launch(getOwnerActivity(), OperateActivity.class)
                        .fragment(ForeignFragment.class)
                        .extra("HtmlFragment.KEY_ENTRY_URL",
                                String.format(config.authLink.url, state.uid, state.accessToken,
                                        sdk.getGameInfo().key))
                        .start();
            }
        });
    }

    /**
     * Fills the identity labels.
     */
    private void fillIdInfo() {
        final TextView name = findViewById(ResUtils.viewId("m4399_ope_id_tv_name"));
        final TextView id = findViewById(ResUtils.viewId("m4399_ope_id_tv_id"));

        // Pads the name label with two ideographic spaces in portrait.
        final int orientation = OperateCenter.getInstance().getConfig().getOrientation();
        // Sensor portrait counts as portrait too; any other orientation, unspecified included,
        // keeps the plain label.
        String labelName = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ? config.labelName + "\u3000\u3000" : config.labelName;
        name.setText(labelName);
        id.setText(config.labelIdcard);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back is consumed on both down and up, and cancel runs only on up. One press therefore
        // cancels once, and the dialog's default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void bindInputWatchers() {
        // The button is disabled as its initial status. This button will be enabled if both name
        // and idcard inputs are not empty, but disabled if either of them is empty.
        final TextView confirmButton = ((TextView) findViewById(ResUtils.viewId("m4399_id_tv_positive")));
        confirmButton.setEnabled(false);

        final IdCardNameEditText etName =
                findViewById(ResUtils.viewId("m4399_ope_id_edt_name"));
        final IdCardSerialEditText etId = findViewById(ResUtils.viewId("m4399_ope_id_edt_id"));
        // A single watcher serves both fields and re-reads both texts, so the button reflects the
        // pair whichever field changed.
        final TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                confirmButton.setEnabled(
                        !TextUtils.isEmpty(etName.getText()) &&
                                !TextUtils.isEmpty(etId.getText()));
            }
        };

        etName.addTextChangedListener(watcher);
        etId.addTextChangedListener(watcher);
    }

    private void setupTip() {
        final TextView tip = findViewById(ResUtils.viewId("m4399_ope_id_tv_tip"));

        final String template;
        final SdkContext sdk = SdkContext.getInstance();
        // The template depends on the login state at the moment the views are built.
        if (sdk.getLoginState().useAltTip) {
            template = config.demoTips.update;
        } else {
            template = config.demoTips.add;
        }
        final String name = config.demoTips.demoRealname;
        final String idcard = config.demoTips.demoIdcard;

        // Hides the tip if it is empty.
        tip.setVisibility(TextUtils.isEmpty(template) ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.isEmpty(template)) {
            return;
        }

        // Breaks the line after the prefix unless in landscape.
        if (!TextUtils.isEmpty(name) && template.contains(name)) {
            // Everything before the demo name becomes the plain prefix and the rest becomes the
            // spannable source, so span offsets count from the demo name. For the template
            // "Example: NAME ID", the prefix is "Example: " and the source "NAME ID", with the
            // name at 0–4 and the ID at 5–7.
            String prefix = template.substring(0, template.indexOf(name));
            if (getContext().getResources().getConfiguration().orientation !=
                    Configuration.ORIENTATION_LANDSCAPE) {
                prefix = prefix + "\n";
            }
            final String source = template.substring(template.indexOf(name));
            final SpannableString sensitiveString = new SpannableString(source);
            highlightKeyword(name, source, sensitiveString, prefix);
            // The demo ID is searched only in the source, so an ID placed before the demo name
            // gets no span.
            highlightKeyword(idcard, source, sensitiveString, prefix);

            setSpannableText(tip, prefix, sensitiveString);
            tip.setMovementMethod(ClickableMovementMethod.getInstance());
        } else {
            // A template without the demo name is shown as plain text with no copy spans.
            tip.setText(template);
        }
    }

    private void highlightKeyword(String keyword, String source, SpannableString sensitiveString,
                                  String prefix) {
        // Only the first occurrence gets a span. Each CopyableSpan keeps the spannable, its range
        // and the prefix, so it can re-render the tip when clicked.
        if (source.contains(keyword)) {
            final int start = source.indexOf(keyword);
            final int end = start + keyword.length();

            sensitiveString.setSpan(
                    new CopyableSpan(this, keyword, sensitiveString, start, end, prefix),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    void setSpannableText(TextView textView, String prefix, SpannableString idDetail) {
        // Calling setText and then append keeps the prefix outside the spannable, which is why
        // span offsets start at the demo name. CopyableSpan and HighlightRunnable call this again
        // after they change spans.
        textView.setText(prefix);
        textView.append(idDetail);
    }

    /**
     * Scrolls the dialog content to the bottom.
     */
    private void scrollToBottom() {
        final ScrollView scrollView = (ScrollView) findViewById(ResUtils.viewId("m4399_ope_id_scroll"));
        // Posted so the scroll runs after the content has been laid out, when the full height is
        // known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void setupTitleAndContent() {
        final AlignTextView title = findViewById(ResUtils.viewId("m4399_ope_id_atv_title"));
        final AlignTextView content = findViewById(ResUtils.viewId("m4399_ope_id_atv_content"));

        title.setContent(config.title, ResUtils.colorId("m4399_ope_color_666666"), 6, 16);
        content.setLineSpace(12.0F);
        content.setParagraphSpace(12.0F);
        content.setContent(config.lawContent, ResUtils.colorId("m4399_ope_color_888888"), 3, 14);
    }
}

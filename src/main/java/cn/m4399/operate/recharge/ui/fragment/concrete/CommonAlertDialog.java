/*
 * Shows an alert dialog whose layout, title, two optional buttons, cancel behaviour and title line
 * spacing come from a BuildParams object that the nested Builder fills. Builder.create fills in a
 * default theme and layout when either is unset (zero or below). It builds the dialog once and
 * hands back that same instance on later calls. The dialog and the builder share one BuildParams,
 * and nothing is read from it until onCreate runs. onCreate inflates the layout, looks up the
 * views by resource name, and then applyParams applies the texts, listeners and flags. showLoading
 * and hideLoading use those looked-up views, so they only work after onCreate.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ResUtils;

public class CommonAlertDialog extends AlertDialog {

    /**
     * Passed as the "which" argument of the DialogInterface callbacks: the left index goes to
     * cancelListener and the right index goes to sureListener.
     */
    public static final int BUTTON_LEFT_INDEX = 0;
    public static final int BUTTON_RIGHT_INDEX = 1;

    public LinearLayout sureLayout;
    public TextView cancelView;
    public TextView titleView;
    public TextView sureView;
    public View centerLine;
    public ProgressBar loadingBar;
    public BuildParams params;
    /**
     * The theme is read from params here at construction time, so params must be non-null and its
     * theme decided before this runs; Builder.create fills in a default theme first.
     */
    public CommonAlertDialog(Context context, BuildParams params) {
        super(context, params.theme);
        this.params = params;
    }

    /** 正确的设置标题，对话框内不使用Dialog 提供的title */
    private void applyParams() {
        // A buttonId of 0 means no extra button was set; otherwise the id must exist in the
        // inflated layout, and the plain View listener is attached to it without any
        // suppressCallback check.
        if (0 != params.buttonId && null != params.buttonClickListener) {
            findViewById(params.buttonId).setOnClickListener(params.buttonClickListener);
        }

        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(params.title)) {
            titleView.setText(params.title);
        }

        // The cancel button is shown only when it has text; with text but no listener it is
        // visible yet does nothing when tapped.
        if (!TextUtils.isEmpty(params.cancelText)) {
            cancelView.setText(params.cancelText);
            if (null != params.cancelListener) {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Clickability is switched off while the callback runs and restored
                        // afterwards; with suppressCallback set, the tap is swallowed and the
                        // listener never hears of it.
                        cancelView.setClickable(false);
                        if (!params.suppressCallback) {
                            params.cancelListener.onClick(CommonAlertDialog.this,
                                    BUTTON_LEFT_INDEX);
                        }
                        cancelView.setClickable(true);
                    }
                });
            }
        } else {
            // With no cancel text, the divider and cancel view are hidden and the confirm area
            // gets the single-button background, so it stands alone.
            centerLine.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            sureLayout.setBackgroundResource(ResUtils.getDrawableId("m4399_ope_dialog_button_bg_single"));
        }

        // params.message is the confirm button's label, not body text; the dialog's body text
        // comes from the title view.
        if (!TextUtils.isEmpty(params.message)) {
            sureView.setText(params.message);
            if (null != params.sureListener) {
                sureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureLayout.setClickable(false);
                        if (!params.suppressCallback) {
                            params.sureListener.onClick(CommonAlertDialog.this,
                                    BUTTON_RIGHT_INDEX);
                        }
                        sureLayout.setClickable(true);
                    }
                });
            }
        } else {
            // Mirror of the cancel case; if both button texts are empty, both buttons and the
            // divider end up hidden.
            centerLine.setVisibility(View.GONE);
            sureLayout.setVisibility(View.GONE);
            cancelView.setBackgroundResource(ResUtils.getDrawableId("m4399_ope_dialog_button_bg_single"));
        }

        // One flag controls both the back key and outside touches; it is false unless
        // setCancelable2(true) was called.
        setCanceledOnTouchOutside(params.cancelable);
        setCancelable(params.cancelable);
        // lineSpacing is extra spacing added to each line with a multiplier of 1.0, so the default
        // of 0 leaves the spacing unchanged.
        titleView.setLineSpacing(params.lineSpacing, 1.0f);
    }

    /**
     * Only the cancel view is disabled while loading; the confirm area stays clickable.
     */
    public void showLoading() {
        cancelView.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        cancelView.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain alert_title, alert_sure_tv, alert_cancel, alert_sure,
        // alert_loading and center_line, because applyParams and the loading methods use them.
        setContentView(params.layoutRes);
        titleView = (TextView) findViewById(ResUtils.getId("alert_title"));
        sureView = (TextView) findViewById(ResUtils.getId("alert_sure_tv"));
        cancelView = (TextView) findViewById(ResUtils.getId("alert_cancel"));
        sureLayout = (LinearLayout) findViewById(ResUtils.getId("alert_sure"));
        loadingBar = (ProgressBar) findViewById(ResUtils.getId("alert_loading"));
        centerLine = findViewById(ResUtils.getId("center_line"));
        centerLine= findViewById(ResUtils.getId("center_line"));
        // Runs after the lookups because it writes into the view fields found above.
        applyParams();
    }

    /**
     * Collects settings into one BuildParams; each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        public BuildParams params;
        public CommonAlertDialog dialog;

        public Builder(Activity activity) {
            this.params = new BuildParams(activity);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setSureButton(CharSequence message,
                                     DialogInterface.OnClickListener listener) {
            params.message = message;
            params.sureListener = listener;
            return this;
        }

        public Builder setButtonClick(int buttonId, View.OnClickListener onClickListener) {
            params.buttonId = buttonId;
            params.buttonClickListener = onClickListener;
            return this;
        }


        public Builder setCancelButton(CharSequence cancelText,
                                       DialogInterface.OnClickListener cancelListener) {
            params.cancelText = cancelText;
            params.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setTheme(int theme) {
            params.theme = theme;
            return this;
        }

        public Builder setSuppressCallback(boolean suppressCallback) {
            params.suppressCallback = suppressCallback;
            return this;
        }

        public Builder setLineSpacing(float lineSpacing) {
            params.lineSpacing = lineSpacing;
            return this;
        }

        /**
         * Example: with theme 0 and layoutRes 0, create substitutes the default dialog style and
         * common alert layout. Because the dialog keeps the same params object, setters called
         * after create still take effect if the dialog has not been shown yet. The theme is the
         * exception, since it was fixed in the constructor.
         */
        public CommonAlertDialog create() {
            if (params.theme <= 0) {
                params.theme = ResUtils.getStyleId("m4399.Theme.Dialog.Base");
            }
            if (params.layoutRes <= 0) {
                params.layoutRes = ResUtils.getLayoutId("m4399_ope_common_alert_dialog");
            }
            if (null == this.dialog) {
                this.dialog = new CommonAlertDialog(params.activity, params);
            }
            return this.dialog;
        }
    }

    /**
     * A mutable holder shared by the builder and the dialog; fields left unset stay at Java
     * defaults (null, 0, false).
     */
    public static class BuildParams {
        public CharSequence title;
        public CharSequence message;
        public CharSequence cancelText;
        public boolean cancelable;
        public DialogInterface.OnClickListener sureListener;
        public DialogInterface.OnClickListener cancelListener;
        public View.OnClickListener buttonClickListener;
        public int buttonId;
        public Activity activity;
        public int layoutRes;
        public int theme;
        public float lineSpacing;
        /**
         * When true, button taps still toggle clickability but no DialogInterface listener is
         * called.
         */
        public boolean suppressCallback = false;

        public BuildParams(Activity activity) {
            cancelable = false;
            this.activity = activity;
        }

        @Override
        @NonNull
        public String toString() {
            return "BuildParams ]";
        }
    }
}

/*
 * Abstract themed dialog that shows a privacy prompt built from a PrivacyPromptModel, with cancel
 * and confirm buttons and clickable policy links. Subclasses decide what confirming does and how a
 * tapped link opens; the dialog only wires its views to those two hooks.
 */
package cn.m4399.operate.account.onekey.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.PrivacyLinks;
import cn.m4399.operate.PrivacyPromptModel;
import cn.m4399.operate.support.Res;

public abstract class PrivacyPromptDialog extends Dialog {

    private final PrivacyPromptModel model;
    private final int layoutRes;

    public PrivacyPromptDialog(@NonNull Activity context, PrivacyPromptModel model) {
        super(context, Res.style("ct_account_dialog_theme"));
        // The layout comes from the model, so it must contain the cancel, confirm and privacy text
        // ids looked up in onCreate.
        layoutRes = model.layoutId();
        this.model = model;
        // activityOf hands this owner activity to the span builder when a link is tapped.
        setOwnerActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        findViewById(Res.id("ct_account_dialog_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses; onConfirm is not called.
                        dismiss();
                    }
                });
        findViewById(Res.id("ct_account_dialog_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onConfirm runs before dismiss, so the dialog is still showing while it
                        // runs.
                        onConfirm();
                        dismiss();
                    }
                });

        TextView compliance = findViewById(Res.id("ct_account_dialog_privacy"));
        // LinkMovementMethod lets the clickable spans in the text receive taps, and the
        // transparent highlight hides the tap background color.
        compliance.setMovementMethod(LinkMovementMethod.getInstance());
        compliance.setHighlightColor(getContext().getResources()
                .getColor(android.R.color.transparent));
        // Every snippet resolves to the same owner activity, and each link tap goes straight to
        // onLinkClick.
        compliance.setText(new PrivacySpanBuilder() {
            @Override
            public Activity activityOf(View snippet) {
                return getOwnerActivity();
            }

            @Override
            public void openLink(Activity context, PrivacyLinks.Link link) {
                onLinkClick(context, link);
            }
        }.build(model));
    }

    public abstract void onConfirm();

    public abstract void onLinkClick(Activity context, PrivacyLinks.Link link);

}

/*
 * Asks the user to accept the privacy terms, offering cancel and confirm buttons and a prompt that
 * links two agreement names. Subclasses decide what confirming and each link do. The layout comes
 * from the UI model of the current provider, so that provider must be a WoAccountProvider that
 * already holds a UI model when the dialog is created.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.ResUtils;

/**
 * 隐私协议确认弹出框。
 */
public abstract class PrivacyConfirmDialog extends Dialog {
    public abstract void onConfirm();
    public abstract void onAgreementClick();
    public abstract void onUnicomPrivacyClick();


    public PrivacyConfirmDialog(@NonNull Context context) {
        super(context, ResUtils.styleId("CtAuthDialog"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(((WoAccountProvider) OneKeyLoginCenter.getInstance().currentProvider())
                .getUiModel().privacyConfirmDialogLayout());

        // 取消勾选
        findViewById(ResUtils.viewId("ct_account_dialog_cancel")).setOnClickListener((v) -> {
            dismiss();
        });

        // 狠心确认勾选
        findViewById(ResUtils.viewId("ct_account_dialog_confirm")).setOnClickListener((v) -> {
            // onConfirm runs before dismiss, so the subclass action starts while the dialog is
            // still showing.
            onConfirm();
            dismiss();
        });

        // 隐私协议链接
        TextView txtPrivacy = findViewById(ResUtils.viewId("ct_account_dialog_privacy"));
        LinkTextHelper stringLinkHelper = new LinkTextHelper(txtPrivacy);
        String unicomName = ResUtils.getString(ResUtils.stringId("unicom_link_privacy_name"));
        String agreementName = ResUtils.getString(ResUtils.stringId("m4399_ope_quick_auth_agreement"));
        // The formatted prompt must contain both names exactly as they are, because LinkTextHelper
        // finds them by substring. If either name is missing, the whole prompt is shown without
        // links.
        stringLinkHelper.setLinkText(
                ResUtils.format(ResUtils.stringId("al_two_formatter_privacy_prompt"),
                        unicomName, agreementName),
                LinkTextHelper.createLinkSpec(unicomName,
                        (View.OnClickListener) view -> onUnicomPrivacyClick()),
                LinkTextHelper.createLinkSpec(agreementName,
                        (View.OnClickListener) view -> onAgreementClick()));
    }

}

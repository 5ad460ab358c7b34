package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/**
 * The quick-login prompt: the positive button signs in by phone (the SMS login pages), the
 * negative one by account (the web login pages). Each button closes the prompt first.
 */
public class ConfirmDialog2 {
    /** Answers whether the prompt can be shown: it needs a live activity. */
    public void prepare(ResultCallback<Void> callback) {
        callback.onResult(AppUtils.isAlive(SdkContext.getInstance().getCurrentActivity())
                ? ApiResult.SUCCESS : ApiResult.FAILURE);
    }

    public void show(Activity activity, DialogClickListener positive, DialogClickListener negative) {
        ConfirmDialog dialog = new ConfirmDialog(activity, new AbsDialog.DialogBuilder()
                .title(ResUtils.stringId("m4399_ope_account_login"))
                .cancelable(false)
                .positive(ResUtils.stringId("m4399_ope_account_login_phone"), null)
                .negative(ResUtils.stringId("m4399_ope_account_login_account"), null),
                ResUtils.getString("m4399_ope_account_quick_login_tip"));
        dialog.show();
        positive.dialog = dialog;
        negative.dialog = dialog;
        dialog.findViewById(ResUtils.id("m4399_id_tv_positive")).setOnClickListener(positive);
        dialog.findViewById(ResUtils.id("m4399_id_tv_negative")).setOnClickListener(negative);
    }

    public static abstract class DialogClickListener implements View.OnClickListener {
        Dialog dialog;

        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}

package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/**
 * Confirms an account sync (codes 102, 10219): the server's title and content, with the account
 * and nickname to be synced. Confirm signs in with the answer's user; cancel ends with code 18.
 */
public class OauthVerifier {
    public OauthVerifier() {}

    public void verify(Activity activity, final OauthModel model, final ResultCallback<LoginState> callback) {
        OauthModel.SyncUiModel ui = model.syncUiModel;
        if (ui == null) {
            callback.onResult(new ApiResult<>(ApiResult.SUCCESS, model.user));
            return;
        }
        String message = ui.content;
        if (!TextUtils.isEmpty(ui.account)) {
            message += "\n" + ui.account + (TextUtils.isEmpty(ui.nickname) ? "" : " (" + ui.nickname + ")");
        }
        new ConfirmDialog(activity, new AbsDialog.DialogBuilder()
                .title(ui.title)
                .cancelable(false)
                .positive(ui.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResult(new ApiResult<>(ApiResult.SUCCESS, model.user));
                    }
                })
                .negative(ResUtils.stringId("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResult(new ApiResult<>(18, false,
                                ResUtils.getString("m4399_ope_login_failed_user_cancelled"), model.user));
                    }
                }), message).show();
    }
}

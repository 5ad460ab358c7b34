/*
 * Drives the name-auth UI: startNameAuth fetches the dialog texts, buildNameAuthDialog shows
 * NameAuthDialog and registers a listener in SdkContext, and cancelling that dialog fetches the
 * cancel texts and shows CancelAuthDialog. Both dialogs are kept in fields so callbacks reach the
 * current instances: cancelling the cancel prompt brings the auth dialog back, while its close
 * icon ends the flow. The caller's listener hears onAuthSuccess on a 200 bind, and onCancel on a
 * failed label fetch, a 607 or 608 bind, or the close icon; the SdkContext listener is cleared
 * after each bind result that reaches the callback and on the close icon.
 */
package cn.m4399.operate.realname.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * 实名认证流程
 */
public class NameAuthFlow {
    // 实名认证弹框
    private NameAuthDialog nameAuthDialog;
    // 取消提示实名认证弹框
    private CancelAuthDialog cancelAuthDialog;

    public void startNameAuth(final Activity topActivity, final OperateCenter.NameAuthSuccessListener action) {
        AuthLabelApi.fetchNameAuthConfig(new ResultCallback<AuthConfig>() {
            @Override
            public void onResult(ApiResult<AuthConfig> result) {
                // 拉取到实名认证文案后再弹框
                if (result.isOk()) {
                    AuthConfig config = result.getData();
                    // A result arriving after the activity has gone stops here without notifying
                    // action, so the caller hears nothing in that case.
                    if (!AppUtils.isActivityAlive(topActivity)) {
                        return;
                    }
                    buildNameAuthDialog(config, topActivity, action);
                } else {
                    // 拉不到对应标签则直接不弹框
                    action.onCancel();
                }
            }
        });
    }

    /*
     * 拉取取消实名认证弹框文案
     */
    private void fetchCancelDialog(final Activity topActivity, final OperateCenter.NameAuthSuccessListener action) {
        AuthLabelApi.fetchCancelLabel(new ResultCallback<AuthLabelApi.CancelLabel>() {
            @Override
            public void onResult(ApiResult<AuthLabelApi.CancelLabel> result) {
                if (!result.isOk()) {
                    action.onCancel();
                    return;
                }
                // 弹出取消实名认证
                if (cancelAuthDialog == null || !cancelAuthDialog.isShowing()) {
                    cancelAuthDialog = new CancelAuthDialog(topActivity, result.getData());
                    cancelAuthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // 取消提示关闭后，重新显示实名认证弹窗
                            if (nameAuthDialog != null && !nameAuthDialog.isShowing()) {
                                nameAuthDialog.show();
                            }
                        }
                    });
                    // show() must come first: the dialog sets its content view in onCreate, which
                    // runs on the first show, so the close icon cannot be found before that.
                    cancelAuthDialog.show();
                    // 点击关闭图标则放弃实名认证
                    cancelAuthDialog.findViewById(ResUtils.getId("m4399_ope_id_iv_close"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // dismiss() rather than cancel() skips the cancel listener, so
                                    // the auth dialog is not brought back; clearing the SdkContext
                                    // listener then ends the flow.
                                    cancelAuthDialog.dismiss();
                                    SdkContext.getInstance().setNameAuthSuccessListener(null);
                                    action.onCancel();
                                }
                            });
                }
            }
        });
    }

    /*
     * 打开实名认证弹窗
     */
    private void buildNameAuthDialog(AuthConfig config, final Activity topActivity,
                                     final OperateCenter.NameAuthSuccessListener action) {
        // 首先弹出实名认证界面，用户选择关闭后，再弹出确认取消提示框
        nameAuthDialog = new NameAuthDialog(topActivity, config, new AbsDialog.DialogBuilder()
                .setPositiveButton(config.okButton.name, new DialogInterface.OnClickListener() {
                    // The confirm button runs validation and then binding; the dialog puts its
                    // cancel label on the negative button.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 执行相应的认证流程
                        IdCardNameEditText etName =
                                nameAuthDialog.findViewById(ResUtils.getId("m4399_ope_id_edt_name"));
                        // Both views are looked up through the field nameAuthDialog at click time;
                        // the field is assigned before the dialog is shown.
                        IdCardSerialEditText etId =
                                nameAuthDialog.findViewById(ResUtils.getId("m4399_ope_id_edt_id"));
                        IdCardBinder.validateAndBind(
                                topActivity, nameAuthDialog,
                                etName, etId,
                                new ResultCallback<CouponPayResult>() {
                                    @Override
                                    public void onResult(ApiResult<CouponPayResult> result) {
                                        int code = result.getCode();
                                        if (code == 200) {
                                            // 通知调用者认证成功
                                            action.onAuthSuccess(SdkContext.getInstance().getLoginState().authType);
                                        } else if (code == 607 || code == 608) {
                                            // 607 and 608 map to a cancel; other failure codes
                                            // notify nothing, though the SdkContext listener is
                                            // still cleared below.
                                            action.onCancel();
                                        }

                                        // 认证流程结束，注销监听
                                        SdkContext.getInstance().setNameAuthSuccessListener(null);
                                    }
                                });
                    }
                })
        );

        // 实名认证弹框显示
        nameAuthDialog.show();

        // 注册实名认证结果监听，收到结果时关闭弹框并通知调用者
        SdkContext.getInstance().setNameAuthSuccessListener(new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int authType) {
                // Both callbacks close the auth dialog before passing the event on to the caller's
                // listener.
                nameAuthDialog.dismiss();
                action.onAuthSuccess(authType);
            }

            @Override
            public void onCancel() {
                nameAuthDialog.dismiss();
                action.onCancel();
            }
        });

        // Cancelling the auth dialog does not end the flow: it leads to the cancel prompt from
        // fetchCancelDialog, or to action.onCancel() if that label fetch fails, and nothing
        // happens if the activity is gone.
        nameAuthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!AppUtils.isActivityAlive(topActivity)) {
                    return;
                }
                fetchCancelDialog(topActivity, action);
            }
        });
    }
}

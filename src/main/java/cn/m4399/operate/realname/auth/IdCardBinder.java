/*
 * Checks the entered name and ID number, may ask for a second confirmation, then posts them to the
 * real-name endpoint and applies the server's answer. validateAndBind picks between bind, which
 * goes straight to submitBind, and confirmThenBind, which first fetches OkLabel texts and lets
 * BindLabelCallback show a confirmation dialog whose positive button calls bind. submitBind shows
 * a progress dialog, sends the request and on a 200 reply uses parseIdInfo to store id_info in the
 * shared LoginState. The caller's callback receives each reply after the progress dialog closes,
 * except a 200 reply whose data lacks id_info.
 */
package cn.m4399.operate.realname.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 验证并绑定身份证
 */
public class IdCardBinder {
    public static final String AUTH_URL = "https://api.example/openapiv2/oauth-realname.html";

    /**
     * 提交姓名和身份证号之前进行本地验证。
     */
    public static void validateAndBind(
            Activity activity, Dialog dialog,
            IdCardNameEditText etName, IdCardSerialEditText etId,
            ResultCallback<CouponPayResult> callback
    ) {
        // An empty field only logs and returns; no toast is shown and the callback is never
        // called.
        if (!SpannableHelper.isNotEmpty(etName.getText()) || !SpannableHelper.isNotEmpty(etId.getText())) {
            Logger.error("BindIdCard on commit editText is null");
            return;
        }

        // 本地校验身份证号码格式
        if (!etId.isValidIdCard()) {
            ToastUtils.show(ResUtils.getMessage(ResUtils.getString("m4399_ope_bind_id_series_error")));
            return;
        }

        // 需要二次确认时先拉取确认文案并弹窗，否则直接绑定
        if (etId.isAdult() || !SdkContext.getInstance().getAuthState().isAuthNeeded()) {
            // Adults, or users with no pending confirmation, bind at once. The confirmation flag
            // is cleared once the confirmation dialog is shown, so a second attempt skips it, and
            // set again when the server answers the bind, so the next check asks again.
            bind(activity, dialog, etName.getText().toString(), etId.getText().toString(), callback);
        } else {
            // Only a non-adult ID with the auth-needed flag set reaches this path; the widgets
            // themselves, not their text, are passed on so the text is read again when the user
            // confirms.
            confirmThenBind(activity, dialog, etName, etId, callback);
        }
    }

    /**
     * 绑定身份证。
     *
     * @param activity 当前 UI
     * @param dialog   调用绑定的依赖窗口
     * @param callback 绑定的结果
     */
    public static void bind(
            Activity activity, Dialog dialog,
            String name, String id, ResultCallback callback
    ) {
        submitBind(activity, dialog, name, id, callback);
    }

    /**
     * 解析绑定结果中的身份信息并更新登录状态。
     *
     * @param result 绑定请求的结果
     * @return true 表示已处理（解析失败并已提示），调用者不再处理视图；false 请调用者自行处理视图
     */
    public static boolean handleBindResult(ApiResult result) {
        // Returns true only when a reply carries data JSON without an id_info object; a reply
        // whose JSON is null returns false and leaves LoginState untouched.
        return parseIdInfo(result);
    }

    public static void confirmThenBind(
            Activity activity, Dialog dialog,
            IdCardNameEditText etName, IdCardSerialEditText etId,
            ResultCallback<CouponPayResult> callback
    ) {
        // The bind is deferred to BindLabelCallback once the OkLabel request answers, either at
        // once on failure or after the user presses the positive button.
        OkLabelApi.fetchOkLabel(new BindLabelCallback(activity, dialog, etName, etId, callback));
    }

    public static void submitBind(
            Activity activity, Dialog dialog,
            String name, String id,
            ResultCallback<CouponPayResult> callback
    ) {
        final ProgressDialog wait = new ProgressDialog(activity, ResUtils.getString("m4399_rec_on_processing"));
        wait.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("state", SdkContext.getInstance().getLoginState().state);
        params.put("real_name", name.trim());
        // Both values are trimmed and every lowercase x in the ID becomes uppercase, e.g. " 12345x
        // " is sent as "12345X".
        params.put("id_serial", id.trim().replace("x", "X"));
        params.put("top_bar", "true");

        HttpClient.getInstance()
                .url(AUTH_URL)
                .params(params)
                .execute(CouponPayResult.class, new ResultCallback<CouponPayResult>() {
                    @Override
                    public void onResult(ApiResult<CouponPayResult> result) {
                        wait.dismiss();
                        SdkContext.getInstance().getAuthState().setAuthNeeded(true);
                        final int code = result.getCode();

                        // model 层尝试替调用者处理结果，如果不成功，调用者再自行处理。
                        if (code == 200) {
                            // When handleBindResult reports true it has already shown a
                            // parse-error toast, so this returns before the message toast and
                            // without calling the callback, and the dependent dialog stays as it
                            // is.
                            boolean handled = handleBindResult(result);
                            if (handled) {
                                return;
                            }
                            // A 200 reply past that check dismisses the dependent dialog; codes
                            // other than 200, 607 and 608 leave it open.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else if (code == 607 || code == 608) {
                            // 607、608 时直接登出用户并关闭窗口。
                            OperateCenter.getInstance().logout();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        // model 层尝试处理了结果，不成功，调用者将它需要的数据处理自己的逻辑。
                        ToastUtils.show(result.getMessage());
                        // Every path except the early return shows the server message and forwards
                        // the same result, so the caller sees 200, 607, 608 and other codes alike
                        // and decides by code.
                        callback.onResult(result);
                    }
                });
    }

    public static boolean parseIdInfo(ApiResult<CouponPayResult> result) {
        // Callers pass only 200 replies here, and the data object is dereferenced without a null
        // check.
        JSONObject json = result.getData().getJson();
        if (json != null) {
            JSONObject idInfo = json.optJSONObject("id_info");
            if (idInfo == null) {
                ToastUtils.show(ResUtils.getMessage(ResUtils.getString("m4399_network_error_parse")));
                return true;
            }

            // Missing keys fall back to false and 0 through optBoolean and optInt, so an empty
            // id_info still overwrites the stored state with those values.
            boolean idChecked = idInfo.optBoolean("id_checked_real");
            int idcardState = idInfo.optInt("idcard_state");
            boolean idcardCanEdit = idInfo.optBoolean("idcard_editable");

            // 更新登录状态
            LoginState state = SdkContext.getInstance().getLoginState();
            state.setIdInfo(idChecked, idcardState, idcardCanEdit);
            SdkContext.getInstance().setLoginState(state);
        }
        return false;
    }

    // 拉取确认文案后弹出二次确认窗口
    static final class BindLabelCallback implements ResultCallback<OkLabelApi.OkLabel> {
        private final Activity activity;
        private final Dialog dialog;
        /**
         * The views are kept rather than their text so SubmitClickListener reads whatever is in
         * the fields when the user confirms.
         */
        private final IdCardNameEditText etName;
        private final IdCardSerialEditText etId;
        private final ResultCallback callback;

        BindLabelCallback(
                Activity activity, Dialog dialog,
                IdCardNameEditText etName, IdCardSerialEditText etId,
                ResultCallback<CouponPayResult> callback
        ) {
            this.activity = activity;
            this.dialog = dialog;
            this.etName = etName;
            this.etId = etId;
            this.callback = callback;
        }

        @Override
        public void onResult(ApiResult<OkLabelApi.OkLabel> result) {
            // A failed label fetch skips confirmation and binds with the original callback,
            // leaving the auth-needed flag as it was until submitBind's reply sets it.
            if (!result.isOk()) {
                // 拉不到确认文案时直接绑定
                IdCardBinder.bind(activity, dialog, etName.getText().toString(), etId.getText().toString(), callback);
                return;
            }

            OkLabelApi.OkLabel info = result.getData();
            // 拉取到标签文案再进行实名认证或绑定
            AbsDialog.DialogBuilder builderConfirm = new AbsDialog.DialogBuilder()
                    .setTitle(info.title)
                    .setPositiveButton(info.okButton.name, new SubmitClickListener(this))
                    .setNegativeButton(info.cancelButton.name, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The negative button closes the confirmation and brings back the
                            // dependent dialog hidden below; no bind happens.
                            if (BindLabelCallback.this.dialog != null) {
                                BindLabelCallback.this.dialog.show();
                            }
                        }
                    });
            AlCloseDialog underAgeDialog = new AlCloseDialog(activity, builderConfirm, info.underAgeTip);
            underAgeDialog.show();

            // hide() rather than dismiss() keeps the dependent dialog so the negative button can
            // show it again; the flag is cleared only after the confirmation is up.
            dialog.hide();
            // 清除二次确认标记
            SdkContext.getInstance().getAuthState().setAuthNeeded(false);
        }

        static final class SubmitClickListener implements DialogInterface.OnClickListener {
            private final BindLabelCallback labelCallback;

            SubmitClickListener(BindLabelCallback labelCallback) {
                this.labelCallback = labelCallback;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 调用提交，根据结果决定是否要处理视图。
                BindLabelCallback callback = labelCallback;
                // Runs the normal bind with a wrapper callback instead of the original, so the
                // confirmation dialog can be closed before the result goes on.
                IdCardBinder.bind(callback.activity, callback.dialog,
                        callback.etName.getText().toString(), callback.etId.getText().toString(),
                        new BindResultCallback(this, dialog)
                );
            }

            static final class BindResultCallback implements ResultCallback<CouponPayResult> {
                private final SubmitClickListener submitListener;
                private final DialogInterface dialog;

                BindResultCallback(SubmitClickListener submitListener, DialogInterface dialog) {
                    this.submitListener = submitListener;
                    this.dialog = dialog;
                }

                @Override
                public void onResult(final ApiResult<CouponPayResult> result) {
                    // The confirmation dialog is dismissed before the result is forwarded to the
                    // callback first given to validateAndBind.
                    dialog.dismiss();
                    // model 层尝试处理了结果，不成功，根据返回的数据处理自己的逻辑
                    submitListener.labelCallback.callback.onResult(result);
                }
            }
        }
    }
}

/*
 * Asks the upgrade endpoint whether a newer build exists, sending the device info and the current
 * version code, and stamps the reply's code and message on the UpgradeModel it hands back.
 * checkUpgrade blocks on the request and, on success, also points the model at the local source
 * APK, its MD5 and the download directory. requestUpgrade runs the same request asynchronously. On
 * an unexpected code it loops through a retry dialog until the user closes it or an expected code
 * arrives.
 */
package cn.m4399.operate.upgrade;

import android.content.DialogInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

public class UpgradeChecker {
    /**
     * Server code for "no newer version"; requestUpgrade treats it like CODE_OK and delivers it to
     * the caller instead of offering a retry.
     */
    static final int CODE_NO_UPGRADE = 10501;
    static final int CODE_OK = 200;
    public static final String CHECK_URL = "https://sdk-api.example/openapiv2/check-upgrade.html";

    public static ApiResult<UpgradeModel> checkUpgrade(
            String apkPath, String md5, String downloadDir) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceInfo());
        params.put("versioncode", String.valueOf(AppInfoHelper.versionCode()));
        params.put("md5File", md5);
        final ApiResult<UpgradeModel> raw = HttpClient.getInstance().url(CHECK_URL)
                .params(params).execute(UpgradeModel.class);
        UpgradeModel model;
        // A failed call still returns a model, a blank one, so callers can read the code and
        // message without a null check; only a successful one gets the local paths.
        if (!raw.isSuccess()) {
            model = new UpgradeModel();
        } else {
            model = raw.data();
            // setDownloadDir goes last because it returns void and because it reads the parsed
            // package name and MD5s to decide which cached files to keep.
            model.setSourceDir(apkPath).setSourceMd5(md5).setDownloadDir(downloadDir);
        }
        // The code and message are copied from the raw response onto the model in both branches.
        return new ApiResult<>(raw, model
                .setCode(raw.code())
                .setMessage(raw.message()));
    }

    /**
     * Unlike checkUpgrade, this sends no md5File and never calls setDownloadDir, so the delivered
     * model has no local file state resolved.
     */
    public void requestUpgrade(final ResultCallback<UpgradeModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", SdkContext.getInstance().deviceInfo());
        params.put("versioncode", String.valueOf(AppInfoHelper.versionCode()));
        HttpClient.getInstance().url(CHECK_URL).params(params)
                .enqueue(UpgradeModel.class, new ResultCallback<UpgradeModel>() {
                    @Override
                    public void onResult(final ApiResult<UpgradeModel> result) {
                        final int code = result.code();
                        // Only these two codes reach the callback; any other code opens the retry
                        // dialog, and the callback is not called for that attempt.
                        if (code == CODE_NO_UPGRADE || code == CODE_OK) {
                            final UpgradeModel model = result.isSuccess()
                                    ? result.data() : new UpgradeModel();
                            callback.onResult(new ApiResult<>(result, model
                                    .setCode(result.code())
                                    .setMessage(result.message())));
                        } else {
                            showRetryDialog(result.message(), callback);
                        }
                    }
                });
    }

    /**
     * Retry re-runs requestUpgrade with the same callback; Close only dismisses, so after Close
     * the callback is never invoked.
     */
    private void showRetryDialog(String message, final ResultCallback<UpgradeModel> callback) {
        new ConfirmDialog(SdkContext.getInstance().getActivity(),
                new AbsDialog.DialogBuilder()
                        .title(ResUtils.string("m4399_ope_upd_check_error"))
                        // 关闭按钮
                        .negative(ResUtils.string("m4399_action_close"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        // 重试按钮
                        .positive(ResUtils.string("m4399_action_retry"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUpgrade(callback);
                            }
                        }),
                message).show();
    }
}

/*
 * Starts the download of an advertised app and reports to a DownloadEventListener: event 21 on
 * start, 22 when a download finishes with code 0, and 23 on failure. handleDownload rejects a URL
 * that is already in the static downloadingUrls set. Otherwise it hands the URL and the bundle as
 * JSON to the downloader registered in AdManager, or asks for confirmation in a dialog and then
 * uses the built-in DownloadHelper. Each URL is put in the set when its download begins and taken
 * out in onFinished. Only the built-in path checks the saved APK and opens the installer.
 */
package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.event.DownloadEventListener;
import cn.m4399.ad.component.NetworkConfirmDialog;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ScreenUtils;
import cn.m4399.ad.support.download.DownloadHelper;

import java.io.File;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载器
 */
public class DownloadAction {
    /**
     * This set is shared by every instance and is emptied only by clearDownloadingUrls, so a URL
     * whose onFinished never runs keeps blocking new requests for it.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();

    /**
     * A key whose value JSONObject.put rejects is printed and left out, so the JSON can hold fewer
     * keys than the bundle.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                object.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Toasts use the application context from AppContext, not the context handed to
     * handleDownload.
     */
    private void showToast(final int format) {
        Toast.makeText(getContext(), format, Toast.LENGTH_SHORT).show();
    }

    private void showFormattedToast(final int format, final String value) {
        Toast.makeText(getContext(), getContext().getString(format, value), Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始安装 app
     */
    private void installApk(String apkPath) {
        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), AdManager.getInstance().getPackageName() + ".FileProvider", apkFile);
            actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        actionIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            getContext().startActivity(actionIntent);
        } catch (Exception e) {
            // If the installer cannot be opened, the failure is only logged with the package,
            // target and system versions, and the listener gets no event.
            e.printStackTrace();
            Logger.warn("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s", e.getMessage(), AdManager.getInstance().getPackageName(), getContext().getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
    }

    /**
     * 使用 SDK 内置下载器下载
     *
     * @param url 下载地址
     */
    private void downloadInternally(final String url, final Bundle bundle, final DownloadEventListener listener) {
        // The file name is derived from the URL alone, so every download of one URL writes to the
        // same file.
        final String apkPath = buildApkPath(url);
        DownloadHelper.download(url, apkPath, new DownloadListener() {
            @Override
            public void onProgress(float progress, float max) {
            }

            @Override
            public void onStart() {
                Logger.debug("================> Internal downloader: start download");
                showFormattedToast(R.string.m4399ad_message_start_download, bundle.getString("appName"));
                listener.onEvent(21, bundle);
            }

            @Override
            public void onFinished(int errCode) {
                Logger.debug("================> Internal downloader: download finished with code %s", errCode);
                downloadingUrls.remove(url);
                // Codes 0 and 1 both lead to checking and installing the file, but only code 0
                // reports event 22. Any other code is a failure and gets a toast and event 23.
                if (errCode == 0 || errCode == 1) {
                    if (errCode == 0) {
                        listener.onEvent(22, bundle);
                    }
                    // The saved APK is parsed for its package name. An empty name, or one that
                    // ScreenUtils marks invalid, deletes the file and skips the install without
                    // sending any event.
                    String packageName = DownloadHelper.getApkInfo(getContext(), apkPath);
                    if (TextUtils.isEmpty(packageName) || ScreenUtils.isInvalidPackage(packageName)) {
                        // 无效文件
                        showToast(R.string.m4399ad_error_corrupted_apk_file);
                        DownloadHelper.delete(apkPath);
                        return;
                    }
                    // 有效文件才安装
                    installApk(apkPath);
                    return;
                }
                showToast(R.string.m4399ad_message_download_failed);
                listener.onEvent(23, bundle);
            }
        });
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private DownloadListener createExternalListener(final String url, final Bundle bundle, final DownloadEventListener listener) {
        return new DownloadListener() {
            @Override
            public void onProgress(float progress, float max) {
                Logger.debug("================> External downloader: notify progress");
            }

            @Override
            public void onStart() {
                Logger.debug("================> External downloader: start download");
                showFormattedToast(R.string.m4399ad_message_start_download, bundle.getString("appName"));
                listener.onEvent(21, bundle);
            }

            @Override
            public void onFinished(int errCode) {
                downloadingUrls.remove(url);
                Logger.debug("================> External downloader: download finished with code %s", errCode);
                if (errCode == 0 || errCode == 1) {
                    if (errCode == 0) {
                        listener.onEvent(22, bundle);
                    }
                    return;
                }
                // 下载失败
                showToast(R.string.m4399ad_message_download_failed);
                listener.onEvent(23, bundle);
            }
        };
    }

    /**
     * The URL is hashed as h = h * 17 + char in a long. For "ab" that gives 0 * 17 + 97 = 97, then
     * 97 * 17 + 98 = 1747, so the path is <downloadDir>/m4399ad_1747.apk. Long overflow wraps
     * silently, and Math.abs removes the sign.
     */
    private String buildApkPath(String url) {
        long hashValue = 0;
        for (int i = 0; i < url.length(); ++i) {
            hashValue = hashValue * 17 + url.charAt(i);
        }
        return AdManager.getInstance().getDownloadDir() + File.separator + "m4399ad_" + Math.abs(hashValue) + ".apk";
    }

    /**
     * 调用默认下载器，先弹窗确认
     */
    private void downloadWithDialog(Context context, final Bundle bundle, final DownloadEventListener listener) {
        Logger.debug("Will use default downloader: extra params: %s", bundle);
        final String url = bundle.getString("KEY_BUNDLE_NORMAL_URL");
        // Because of the cast to Activity, the context must be an Activity whenever canShowDialog
        // accepts it. If no dialog can be shown, nothing is downloaded, the URL is not marked and
        // the listener is not called.
        if (ScreenUtils.canShowDialog(context)) {
            NetworkConfirmDialog.show((Activity) context,
                new int[]{
                    R.string.m4399ad_dialog_title_confirm_download,
                    R.string.m4399ad_action_download,
                    R.string.m4399ad_action_cancel
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The URL is marked only after the user confirms, so cancelling leaves
                            // it free for the next request.
                            downloadingUrls.add(url);
                            downloadInternally(url, bundle, listener);
                        }
                    }
                });
        } else {
            Logger.error("Unable to start default downloader...");
        }
    }

    public static void clearDownloadingUrls() {
        downloadingUrls.clear();
    }

    public void handleDownload(Context context, final Bundle bundle, final DownloadEventListener listener) {
        final String url = bundle.getString("KEY_BUNDLE_NORMAL_URL");
        // A repeat request for a URL that is still in the set only shows a toast and returns.
        if (downloadingUrls.contains(url)) {
            Logger.warn("<+++++++++++++++++++++++++++++>");
            showFormattedToast(R.string.m4399ad_message_downloading, bundle.getString("appName"));
            return;
        }
        Downloader downloader = AdManager.getInstance().getDownloader();
        // Bundles whose origin is "ucenter" always use the confirm-and-download path, even when an
        // external downloader is registered.
        if (downloader == null || "ucenter".equals(bundle.getString("origin", ""))) {
            // 未传入外部下载器，或者来源为 ucenter，调用内置下载器
            downloadWithDialog(context, bundle, listener);
        } else {
            Logger.debug("Will use external downloader: extra params: %s", bundle);
            // The URL is marked before it is handed off. The external listener removes it in
            // onFinished but never installs anything, which leaves the file to the external
            // downloader.
            downloadingUrls.add(url);
            downloader.download(url, bundleToJson(bundle), createExternalListener(url, bundle, listener));
        }
    }
}

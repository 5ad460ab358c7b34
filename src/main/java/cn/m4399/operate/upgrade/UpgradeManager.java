package cn.m4399.operate.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.FileMd5Utils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import cn.m4399.operate.support.AlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The three upgrade steps behind UpgradeDialog and SingleGame: check with the server, download the
 * APK (or patch) into the download directory, and hand the APK to the system installer. Work runs
 * on a background thread; every callback arrives on the main thread.
 *
 * Download codes: 0 downloaded, -1 already on disk, others failed. Install codes: 0 handed to the
 * installer, others failed.
 */
public class UpgradeManager {
    public static final int CODE_DOWNLOAD_FAILED = 1;
    public static final int CODE_FILE_INVALID = 2;
    public static final int CODE_INSTALL_FAILED = 3;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void check(final UpgradeProgress<UpgradeInfo> progress) {
        progress.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String apk = AppInfoHelper.applicationInfo().sourceDir;
                final ApiResult<UpgradeModel> result =
                        UpgradeChecker.checkUpgrade(apk, FileMd5Utils.md5(apk), downloadDir());
                final UpgradeModel model = result.data();
                post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onFinished(model.code, model.message, model);
                    }
                });
            }
        });
    }

    public static void download(final UpgradeModel model, final UpgradeProgress<Void> progress) {
        progress.onStart();
        if (model.havePreparedFile()) {
            progress.onFinished(-1, "", null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = String.valueOf(model.isPatchType() ? model.patchUrl : model.apkUrl);
                String md5 = model.isPatchType() ? model.patchMd5 : model.apkMd5;
                int code = fetch(url, model.tempFilePath, progress);
                if (code == 0 && !FileMd5Utils.check(model.tempFilePath, md5)) {
                    new File(model.tempFilePath).delete();
                    code = CODE_FILE_INVALID;
                } else if (code == 0) {
                    model.markLocalReady();
                }
                finish(progress, code, code == 0 ? "" : ResUtils.getString(code == CODE_FILE_INVALID
                        ? "m4399_ope_upd_file_invalid" : "m4399_ope_upd_download_failed"));
            }
        });
    }

    public static void install(final UpgradeModel model, final UpgradeProgress<Void> progress) {
        progress.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (model.isPatchType() && !model.isLocalApkReady()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onProgress(4);
                        }
                    });
                    // No patch merger is available here: a patch upgrade ends at this step.
                    finish(progress, CODE_INSTALL_FAILED, ResUtils.getString("m4399_ope_upd_merge_failed"));
                    return;
                }
                String apk = model.tempFilePath;
                if (!FileMd5Utils.check(apk, model.apkMd5)) {
                    finish(progress, CODE_FILE_INVALID, ResUtils.getString("m4399_ope_upd_file_invalid"));
                    return;
                }
                final String path = apk;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppInfoHelper.installApk(path)) {
                            progress.onProgress(5);
                            progress.onFinished(0, "", null);
                        } else {
                            progress.onFinished(CODE_INSTALL_FAILED,
                                    ResUtils.getString("m4399_ope_upd_install_failed"), null);
                        }
                    }
                });
            }
        });
    }

    /** Streams url into path, reporting completed and total bytes; 0 or an error code. */
    private static int fetch(String url, String path, final UpgradeProgress<Void> progress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ApiUrls.resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return CODE_DOWNLOAD_FAILED;
            }
            final long total = connection.getContentLength();
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long completed = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onProgress(completed, total);
                        }
                    });
                }
            }
            return 0;
        } catch (IOException e) {
            Logger.w("upgrade download failed: " + e);
            return AlResult.NETWORK_ERROR_ERROR_NETWORK;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void finish(final UpgradeProgress<Void> progress, final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.onFinished(code, message, null);
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static String downloadDir() {
        Context context = ApplicationHolder.getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "upgrade");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

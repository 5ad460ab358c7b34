package cn.m4399.operate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an app's APK in the background, one task per url, and hands it to the installer.
 * query tells a url's status: 0 the app is installed, 2 downloading, 8 downloaded, 16 failed,
 * -1 never started. handleTask runs when download is asked for and when a task has fetched its
 * file; a failed fetch is only told, and a later download starts it again.
 */
public class AppDownloader {
    public static final int STATUS_NONE = -1;
    public static final int STATUS_INSTALLED = 0;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_DONE = 8;
    public static final int STATUS_FAILED = 16;
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void download(String url) {
        download(url, null);
    }

    public void download(String url, String packageName) {
        if (url == null || url.isEmpty()) {
            ToastUtils.show(ResUtils.stringId("m4399_download_toast_failed"));
            return;
        }
        DownloadTask task = TASKS.get(url);
        if (task == null) {
            task = new DownloadTask();
            task.url = url;
            task.filePath = targetFile(url, packageName);
            TASKS.put(url, task);
        }
        task.owner = this;
        handleTask(task);
    }

    /** Installs a downloaded file, starts one that is not yet fetched, leaves a running one. */
    public void handleTask(DownloadTask task) {
        if (task.status == STATUS_DONE && new File(task.filePath).exists()) {
            AppInfoHelper.installApk(task.filePath);
        } else if (task.status != STATUS_RUNNING) {
            task.restart();
        }
    }

    void start(final DownloadTask task) {
        if (task.status == STATUS_RUNNING) {
            return;
        }
        task.status = STATUS_RUNNING;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.status = fetch(task) ? STATUS_DONE : STATUS_FAILED;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.status == STATUS_DONE) {
                            handleTask(task);
                        } else {
                            ToastUtils.show(ResUtils.stringId("m4399_download_toast_failed"));
                        }
                    }
                });
            }
        });
    }

    public static Query query(String url, String packageName) {
        DownloadTask task = url == null ? null : TASKS.get(url);
        if (packageName != null && AppInfoHelper.isInstalled(packageName)) {
            return new Query(STATUS_INSTALLED);
        }
        return new Query(task == null ? STATUS_NONE : task.status);
    }

    private static boolean fetch(DownloadTask task) {
        HttpURLConnection connection = null;
        File file = new File(task.filePath);
        try {
            connection = (HttpURLConnection) new URL(ApiUrls.resolve(task.url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.w("download failed: " + task.url + ", " + e);
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String targetFile(String url, String packageName) {
        Context context = ApplicationHolder.getContext();
        File base = context.getExternalFilesDir(null);
        String name = packageName != null ? packageName : String.valueOf(Math.abs(url.hashCode()));
        return new File(new File(base != null ? base : context.getFilesDir(), "download"), name + ".apk").getAbsolutePath();
    }

    public static class Query {
        private final int status;

        Query(int status) {
            this.status = status;
        }

        public int status() {
            return status;
        }
    }
}

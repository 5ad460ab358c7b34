package cn.m4399.operate;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads an app's package with the system's DownloadManager. A url already downloading or
 * downloaded goes to handleTask instead of a second download; query tells its state.
 */
public class AppDownloader {
    /** The package is installed already. */
    public static final int STATUS_INSTALLED = 0;
    /** No download of that url is known. */
    public static final int STATUS_NONE = -1;

    public AppDownloader() {}

    public void download(String url) {
        download(url, null);
    }

    public void download(String url, String packageName) {
        DownloadTask task = find(url);
        if (task != null) {
            handleTask(task);
        } else {
            start(url);
        }
    }

    /** What to do with a url that has a download already; by default, nothing. */
    public void handleTask(DownloadTask task) {}

    public static Query query(String url, String packageName) {
        if (packageName != null && AppInfoHelper.isInstalled(packageName)) {
            return new Query(STATUS_INSTALLED);
        }
        DownloadTask task = find(url);
        return new Query(task == null ? STATUS_NONE : task.status);
    }

    static DownloadTask start(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                name == null || name.isEmpty() ? "download.apk" : name);
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.filePath = file.getAbsolutePath();
        task.id = manager().enqueue(new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        task.status = DownloadManager.STATUS_PENDING;
        return task;
    }

    private static DownloadTask find(String url) {
        try (Cursor cursor = manager().query(new DownloadManager.Query())) {
            while (cursor != null && cursor.moveToNext()) {
                if (url.equals(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))) {
                    DownloadTask task = new DownloadTask();
                    task.url = url;
                    task.id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                    task.status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    String local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    task.filePath = local == null ? "" : Uri.parse(local).getPath();
                    return task;
                }
            }
        }
        return null;
    }

    static DownloadManager manager() {
        return (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static Context context() {
        return SdkContext.getInstance().getContext();
    }

    /** A download's state: the DownloadManager status, STATUS_INSTALLED or STATUS_NONE. */
    public static class Query {
        private final int status;

        Query(int status) {
            this.status = status;
        }

        public int status() { return status; }
    }
}

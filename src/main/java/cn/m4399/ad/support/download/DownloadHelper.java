package cn.m4399.ad.support.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's own downloader: fetches a url into a file in the background and reports on the main
 * thread. onFinished codes: 0 downloaded, 1 the file was there already, 2 failed.
 */
public class DownloadHelper {
    public static void delete(String path) {
        new File(path).delete();
    }

    public static void download(final String url, final String path, final DownloadListener listener) {
        final AdManager manager = AdManager.getInstance();
        if (new File(path).exists()) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(1);
                }
            });
            return;
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        manager.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                File part = new File(path + ".part");
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    part.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final float max = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    float done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        final float progress = done += n;
                        manager.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, max);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    if (!part.renameTo(new File(path))) {
                        code = 2;
                    }
                } catch (Exception e) {
                    Logger.warn("Download failed: %s, %s", url, e);
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    part.delete();
                    code = 2;
                }
                final int result = code;
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(result);
                    }
                });
            }
        });
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The package name of an apk file, or null when it is no apk. */
    public static String getApkInfo(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }
}

/*
 * Resolves the app's channel id once and caches it in Prefs under CANAL_KEY. ensureChannelId
 * returns early when a non-empty id is already stored. Otherwise it takes the FTNN_CHANNEL_ID
 * meta-data value from the manifest, and if that is empty it starts ChannelIdFetchTask, which
 * scans the installed APK for a marker directory and saves part of its name. getChannelId returns
 * "" until one of these paths has stored a value.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Channel id helper.
 */
public class ChannelIdHelper {
    public static final String CHANNEL_ID_KEY = "FTNN_CHANNEL_ID";
    public static final String CANAL_KEY = "CANAL_IDENTIFIER";

    /**
     * 从 meta-data 中读取渠道号。
     *
     * @return 渠道号。
     */
    private String readChannelIdFromManifest() {
        // Stays "" when the package lookup fails; getString may also yield null when the key is
        // absent, which ensureChannelId's TextUtils.isEmpty check treats as empty.
        String channelId = "";
        Context context = ApplicationHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                channelId = metaData.getString(CHANNEL_ID_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public void ensureChannelId() {
        if (!TextUtils.isEmpty(getChannelId())) {
            return;
        }

        String channelId = readChannelIdFromManifest();
        if (!TextUtils.isEmpty(channelId)) {
            Prefs.putString(CANAL_KEY, channelId);
        } else {
            // The scan runs on the shared thread-pool executor, so ensureChannelId returns before
            // the id is stored.
            new ChannelIdFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public String getChannelId() {
        return Prefs.getString(CANAL_KEY, "");
    }

    /**
     * 遍历 apk 中的条目，找到渠道目录后取出渠道号并保存。
     */
    public static class ChannelIdFetchTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            String channelKey = "";
            try {
                ApplicationInfo info = AppInfoHelper.getApplicationInfo();
                if (info != null) {
                    ZipFile zipFile = new ZipFile(info.sourceDir);
                    Enumeration<?> zipEntrys = zipFile.entries();
                    while (zipEntrys.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) zipEntrys.nextElement();
                        String zipEntryName = entry.getName();
                        // extract 得到渠道名称
                        if (entry.isDirectory() &&
                                entry.getSize() == 0 &&
                                zipEntryName.contains("assets/m4399")) {

                            // Takes the text between the first underscore and the trailing slash:
                            // for "assets/m4399_1234/" indexOf('_') is 12 and lastIndexOf('/') is
                            // 17, giving "1234".
                            channelKey = zipEntryName.substring(zipEntryName.indexOf('_') + 1,
                                    zipEntryName.lastIndexOf("/"));
                            break;
                        }
                    }
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return channelKey;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty result is saved too; since ensureChannelId treats "" as missing, its next
            // call tries again.
            Prefs.putString(CANAL_KEY, s);
        }
    }
}

package cn.m4399.ad.support.download;

import android.content.Context;
import cn.m4399.ad.spi.DownloadListener;

public class DownloadHelper {
    public static void delete(String string) { throw new UnsupportedOperationException("m4399"); }
    public static void download(String string, String string2, DownloadListener downloadListener) { throw new UnsupportedOperationException("m4399"); }
    public static String getApkInfo(Context context, String string) { throw new UnsupportedOperationException("m4399"); }
}

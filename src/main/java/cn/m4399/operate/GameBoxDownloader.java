package cn.m4399.operate;

import android.app.Activity;

public class GameBoxDownloader {
    public static void promptDownload(Activity activity, int i) { throw new UnsupportedOperationException("m4399"); }
}

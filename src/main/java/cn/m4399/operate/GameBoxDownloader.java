package cn.m4399.operate;

import android.app.Activity;

/** The game box download prompt with a message from the SDK's strings. */
public class GameBoxDownloader {
    public static void promptDownload(Activity activity, int messageId) {
        GameBoxPrompt.show(activity, ResUtils.getString(messageId), false);
    }
}

package cn.m4399.operate;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** The game box download prompt with a message from the SDK's strings. */
public class GameBoxDownloader {
    public static void promptDownload(Activity activity, int messageId) {
        if (activity instanceof FragmentActivity) {
            GameBoxPrompt.show((FragmentActivity) activity, ResUtils.getString(messageId), false);
        }
    }
}

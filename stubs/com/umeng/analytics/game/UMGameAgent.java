// Stand-in for Umeng's game analytics (com.umeng.analytics.game), which no registry serves: only the
// members the project calls. Level events go to the log; nothing is sent.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void init(Context context) {
        Log.d("UMeng", "game init");
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void startLevel(String level) {
        Log.d("UMeng", "start level " + level);
    }

    public static void finishLevel(String level) {
        Log.d("UMeng", "finish level " + level);
    }

    public static void failLevel(String level) {
        Log.d("UMeng", "fail level " + level);
    }
}

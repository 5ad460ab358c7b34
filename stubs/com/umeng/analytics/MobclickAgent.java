// Stand-in for Umeng's analytics SDK (com.umeng.analytics), which no registry serves: only the members
// the project calls. Sessions and events go to the log; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        Log.d("UMeng", "session resume " + context);
    }

    public static void onPause(Context context) {
        Log.d("UMeng", "session pause " + context);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d("UMeng", "event " + eventId + " " + values);
    }
}

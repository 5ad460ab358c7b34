/*
 * Stores the given context in a static field, then initializes the analytics SDK for a phone
 * device under a fixed channel, with encryption on, logging off and automatic page collection.
 */
package app.unit;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsInit {
    public static Context appContext;

    public static void init(Context context)
    {
        appContext = context;
        String appkey="YOUR_UMENG_APPKEY";
        String channel="m4399";
        UMConfigure.init(context, appkey,channel, UMConfigure.DEVICE_TYPE_PHONE,"");
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}

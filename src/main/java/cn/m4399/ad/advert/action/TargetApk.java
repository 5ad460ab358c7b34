package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.os.Bundle;

import cn.m4399.ad.advert.event.DownloadEventListener;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.serialize.SerializableJSONArray;

import org.json.JSONArray;
import org.json.JSONObject;

/** The app an ad promotes: its details, and the action that starts it or else downloads it. */
public class TargetApk {
    private final long amountDownload;
    private final CharSequence appName;
    private final String packageName;
    private final String downloadUrl;
    private final String iconUrl;
    private final JSONArray labels;
    private final String longDesc;
    private final SerializableJSONArray screenShots;
    private final String actionText;
    private final float sizeInByte;

    public TargetApk(JSONObject target) {
        if (target == null) {
            target = new JSONObject();
        }
        appName = target.optString("appName");
        packageName = target.optString("packageName");
        downloadUrl = target.optString("downloadUrl");
        iconUrl = target.optString("iconUrl");
        labels = target.optJSONArray("labels") == null ? new JSONArray() : target.optJSONArray("labels");
        longDesc = target.optString("desc");
        screenShots = new SerializableJSONArray(target.optJSONArray("screenshots"));
        actionText = target.optString("actionText");
        sizeInByte = (float) target.optDouble("size", 0);
        amountDownload = target.optLong("downloads");
    }

    public long getAmountDownload() { return amountDownload; }
    public CharSequence getAppName() { return appName; }
    public String getIconUrl() { return iconUrl; }
    public JSONArray getLabels() { return labels; }
    public String getLongDesc() { return longDesc; }
    public SerializableJSONArray getScreenShots() { return screenShots; }
    public String getActionText() { return actionText; }
    public float getSizeInByte() { return sizeInByte; }

    /** Starts the app when it is installed, else downloads it; the listener hears the download's events. */
    public void perform(Activity activity, DownloadEventListener listener) {
        if (new AppLauncher().launchApp(AppContext.context(), packageName) == Result.OK) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_NORMAL_URL", downloadUrl);
        bundle.putString("appName", String.valueOf(appName));
        new DownloadAction().handleDownload(activity, bundle, listener);
    }
}

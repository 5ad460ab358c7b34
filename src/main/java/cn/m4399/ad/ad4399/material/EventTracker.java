package cn.m4399.ad.ad4399.material;

import android.os.Bundle;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.event.DownloadEventListener;
import cn.m4399.ad.support.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports an ad's events (1 impression, 2 click, 21/22/23 download started, done, failed) to the
 * urls that the ad's "tracker" lists under each event's number.
 */
public class EventTracker implements DownloadEventListener {
    private final JSONObject urls;

    public EventTracker(JSONObject urls) {
        this.urls = urls == null ? new JSONObject() : urls;
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        JSONArray list = urls.optJSONArray(String.valueOf(event));
        for (int i = 0; list != null && i < list.length(); i++) {
            final String url = list.optString(i);
            AdManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdManager.fetch(url);
                    } catch (Exception e) {
                        Logger.warn("Track failed: %s, %s", url, e);
                    }
                }
            });
        }
    }
}

package cn.m4399.ad.api;

import android.content.Context;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Logger;

public class MobileAds {

    /** Collects the options, media and request, then initializes the ad SDK. */
    public static class Initializer {
        public final Context context;
        public AdOptions options;
        public AdMedia media;
        public AdRequest request;

        public Initializer(Context context) { this.context = context; }
        public Initializer withOptions(AdOptions options) { this.options = options; return this; }
        public Initializer withMedia(AdMedia media) { this.media = media; return this; }
        public Initializer withRequest(AdRequest request) { this.request = request; return this; }

        public void initialize() {
            AppContext.init(context);
            AdManager.getInstance().init(options == null ? new AdOptions() : options, media, request);
            Logger.info("Ad SDK initialized, media key: %s", media == null ? null : media.key);
        }
    }
}

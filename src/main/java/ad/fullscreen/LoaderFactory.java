package ad.fullscreen;

import ad.core.model.AdData;
import ad.core.stats.StatsLogger;
import ad.util.Logger;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen video loaders by platform id (1 GDT, 3 Mintegral, 5 TouTiao); null for others.
 */
public class LoaderFactory {

    private static final LoaderFactory INSTANCE = new LoaderFactory();

    private static final Map<String, String> loaderClassNames = new HashMap<>();

    static {
        loaderClassNames.put("1", GdtFullScreenVideoLoader.class.getName());
        loaderClassNames.put("3", MobTechFullScreenVideoLoader.class.getName());
        loaderClassNames.put("5", TouTiaoFullScreenVideoLoader.class.getName());
    }

    public static LoaderFactory getInstance() {
        return INSTANCE;
    }

    public VideoAdContract.Loader createLoader(AdData adData) {
        String className = loaderClassNames.get(adData.platformId);
        if (className == null) return null;
        try {
            return Class.forName(className).asSubclass(VideoAdContract.Loader.class).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Logger.error("LoaderFactory", "loader instantiate failed," + e);
            return null;
        }
    }

    /**
     * Hands the platform callbacks on to the app's listener (if any) and counts shows and clicks
     * for the platform being loaded.
     */
    public static class ListenerProxy implements OnAuFullScreenVideoAdListener {

        private OnAuFullScreenVideoAdListener listener;
        private AdData adData;

        public void setAdData(AdData adData) {
            this.adData = adData;
        }

        public void setListener(OnAuFullScreenVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVideoAdLoaded() {
            if (listener != null) listener.onVideoAdLoaded();
        }

        @Override
        public void onVideoAdFailed(String msg) {
            if (listener != null) listener.onVideoAdFailed(msg);
        }

        @Override
        public void onVideoAdShow() {
            StatsLogger.logExposure(adData, "5");
            if (listener != null) listener.onVideoAdShow();
        }

        @Override
        public void onAdVideoBarClick() {
            StatsLogger.logClick(adData, "5");
            if (listener != null) listener.onAdVideoBarClick();
        }

        @Override
        public void onVideoAdComplete(boolean isComplete) {
            if (listener != null) listener.onVideoAdComplete(isComplete);
        }

        @Override
        public void onVideoAdClosed() {
            if (listener != null) listener.onVideoAdClosed();
        }
    }
}

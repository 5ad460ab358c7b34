package ad.fullscreen;

import android.app.Activity;

import ad.core.model.AdData;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * What a platform's full-screen video loader does.
 */
public interface VideoAdContract {

    interface Loader {
        void load(Activity activity, AdData adData, int adPosition, OnAuFullScreenVideoAdListener listener);

        void show(Activity activity, AdData adData);

        void destroy();
    }
}

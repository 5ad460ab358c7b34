package ad.base;

import ad.core.model.AdData;
import ad.core.model.AdLoaderParams;

import java.util.List;

/**
 * Waterfall over a position's platforms: loadPlatform(i) asks the subclass to load platform i,
 * loadNext() goes on to the next one after a failure.
 */
public abstract class AdLoaderBase {

    public List<AdData> adConfig;
    public int currentIndex;
    public int loadCount;
    public int platformCount;
    public boolean loading;
    public boolean loaded;

    public AdLoaderBase(AdLoaderParams params) {
        adConfig = params == null ? null : params.platforms;
        platformCount = adConfig == null ? 0 : adConfig.size();
    }

    public boolean hasPlatform() {
        return platformCount > 0;
    }

    public void loadPlatform(int index) {
        currentIndex = index;
        loadCount++;
        loading = true;
        loaded = false;
        onLoadPlatform(adConfig.get(index));
    }

    public void loadNext() {
        if (currentIndex + 1 < platformCount) {
            loadPlatform(currentIndex + 1);
        }
    }

    public void markLoaded() {
        loaded = true;
    }

    public void finishLoad() {
        loading = false;
    }

    public abstract void onLoadPlatform(AdData adData);
}

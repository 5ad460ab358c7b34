package ads.nativead;

import android.app.Activity;

import ad.core.model.AdData;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/**
 * One platform's native ad: load reports a view (or an error) to the listener.
 */
public interface NativeAdapter {

    void load(Activity activity, AdData config, NativeAdSize size, AuNativeAdListener listener);

    void release();
}

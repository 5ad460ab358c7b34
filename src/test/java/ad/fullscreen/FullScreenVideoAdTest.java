package ad.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ad.core.model.AdData;
import ad.core.model.AdLoaderParams;
import ad.core.model.PlatformData;
import ad.sdk.platform.GdtInitializer;
import ad.sdk.platform.TouTiaoInitializer;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoAdTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final OnAuFullScreenVideoAdListener listener = new OnAuFullScreenVideoAdListener() {
        @Override public void onVideoAdLoaded() { events.add("loaded"); }
        @Override public void onVideoAdFailed(String msg) { events.add("failed " + msg); }
        @Override public void onVideoAdShow() { events.add("show"); }
        @Override public void onAdVideoBarClick() { events.add("click"); }
        @Override public void onVideoAdComplete(boolean complete) { events.add("complete"); }
        @Override public void onVideoAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GdtInitializer().init(RuntimeEnvironment.getApplication(), new PlatformData("1", "gdt-app", null));
        new TouTiaoInitializer().init(RuntimeEnvironment.getApplication(), new PlatformData("5", "tt-app", null));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedPlatformFallsThroughToNext_thenShowsAndCloses() {
        FullScreenVideoAd ad = new FullScreenVideoAd(new AdLoaderParams("fs",
                List.of(new AdData("1", "", null), new AdData("5", "tt_fs_1", null))));
        ad.loadAd(activity, 1, listener);
        idle();
        assertEquals(List.of("loaded"), events);

        ad.show(activity);
        idle();
        assertEquals(List.of("loaded", "show", "complete", "closed"), events);
    }

    @Test
    public void allPlatformsFail_onlyLastFailureReported_unsupportedPlatformStops() {
        FullScreenVideoAd ad = new FullScreenVideoAd(new AdLoaderParams("fs",
                List.of(new AdData("1", "", null), new AdData("5", "", null))));
        ad.loadAd(activity, 1, listener);
        idle();
        assertEquals(List.of("failed no fill"), events);
        assertEquals(0, ad.currentIndex);

        events.clear();
        new FullScreenVideoAd(new AdLoaderParams("fs", List.of(new AdData("6", "1", null)))).loadAd(activity, 1, listener);
        assertEquals(List.of("failed platform 6 is not supported"), events);
    }

    @Test
    public void destroyBeforeLoad_thenLoads() {
        FullScreenVideoAd ad = new FullScreenVideoAd(new AdLoaderParams("fs",
                List.of(new AdData("5", "tt_fs_1", null))));
        ad.destroy();
        ad.loadAd(activity, 1, listener);
        idle();
        assertEquals(List.of("loaded"), events);
    }
}

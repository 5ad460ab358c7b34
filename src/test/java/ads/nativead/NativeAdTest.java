package ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import ad.core.model.AdData;
import ad.core.model.PlatformData;
import ad.sdk.platform.GdtInitializer;
import ad.sdk.platform.KsInitializer;
import ad.sdk.platform.MobTechInitializer;
import ad.sdk.platform.TouTiaoInitializer;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.qq.e.comm.managers.GDTADManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void initAll() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        new GdtInitializer().init(ctx, new PlatformData("1", "gdt-app", null));
        new MobTechInitializer().init(ctx, new PlatformData("3", "mtg-app", "mtg-key"));
        new TouTiaoInitializer().init(ctx, new PlatformData("5", "tt-app", null));
        new KsInitializer().init(ctx, new PlatformData("6", "ks-app", null));
    }

    @Test
    public void sdkInitPerPlatformId() {
        initAll();
        assertEquals("gdt-app", GDTADManager.getInstance().appId);
        assertEquals("mtg-app", b.i.a.b_2.sAppId);
        assertEquals("tt-app", TTAdSdk.sConfig.appId);
        assertEquals("ks-app", KsAdSDK.sConfig.appId);
    }

    @Test
    public void nativeAdPerPlatformId_loadsAndCountsExposure() {
        initAll();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        for (String id : new String[]{"1", "3", "5", "6"}) {
            final List<String> events = new ArrayList<>();
            final View[] loaded = new View[1];
            AdData data = new AdData(id, "100" + id, "p" + id);
            NativeAdapter adapter = NativeAdFactory.getInstance().createAdapter(data);
            adapter.load(activity, data, new NativeAdSize(320, -2), new AuNativeAdListener() {
                @Override public void onNativeAdLoaded(View view) { events.add("loaded"); loaded[0] = view; }
                @Override public void onNativeAdError(String msg) { events.add("error " + msg); }
                @Override public void onNativeAdExposure() { events.add("exposure"); }
                @Override public void onNativeAdClicked() { events.add("clicked"); }
                @Override public void onNativeAdClosed() { events.add("closed"); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            if (loaded[0] != null && !events.contains("exposure")) root.addView(loaded[0]);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("platform " + id, List.of("loaded", "exposure"), events);
        }
    }

    @Test
    public void unknownPlatformId_hasNoAdapter() {
        assertNull(NativeAdFactory.getInstance().createAdapter(new AdData("9", "1", "1")));
    }
}

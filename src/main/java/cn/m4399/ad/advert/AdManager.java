package cn.m4399.ad.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's state (options, media, downloader) and its ad loading: each load asks the ad server for
 * the next material of a unit, fetches its image and hands the material to the archetype.
 */
public class AdManager {

    /** The ad server's address (system property "m4399.ad.url" points it elsewhere, e.g. a local server). */
    public static String adUrl = System.getProperty("m4399.ad.url", "https://ad.example/m4399/ad");

    private static final AdManager INSTANCE = new AdManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> rounds = new HashMap<>();
    private final Current current = new Current();

    public AdOptions options;
    public AdMedia media;
    public AdRequest request;
    /** The host's own downloader; null: the SDK downloads by itself. */
    public Downloader downloader;

    /** The ad last loaded. */
    public static class Current {
        public AdMaterial material;
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(AdOptions options, AdMedia media, AdRequest request) {
        this.options = options;
        this.media = media;
        this.request = request;
    }

    public Current current() {
        return current;
    }

    public String getDownloadDir() {
        File dir = new File(AppContext.context().getFilesDir(), "m4399ad");
        dir.mkdirs();
        return dir.getPath();
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getPackageName() {
        return AppContext.context().getPackageName();
    }

    /** With the status bar shown, ads fit in the screen below it. */
    public boolean shouldFitScreen() {
        return options != null && options.statusBar;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /** Loads the unit's next ad; the listener hears the advert or the failure on the main thread. */
    public void loadAd(final AdArchetype archetype, final AdListener listener) {
        if (media == null || media.key == null) {
            listener.onAdFailed("ad sdk not initialized");
            return;
        }
        final String unit = archetype.getUnitId();
        Integer round = rounds.get(unit);
        rounds.put(unit, round = round == null ? 0 : round + 1);
        final String url = Uri.parse(adUrl).buildUpon()
                .appendQueryParameter("key", media.key)
                .appendQueryParameter("unit", unit)
                .appendQueryParameter("seq", String.valueOf(round))
                .appendQueryParameter("package", getPackageName())
                .build().toString();
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(new String(fetch(url), "UTF-8"));
                    if (answer.optInt("code") != 1) {
                        fail(listener, answer.optString("message", "no ad"));
                        return;
                    }
                    JSONObject meta = answer.getJSONObject("ad");
                    final AdMaterial material;
                    if (meta.has("video")) {
                        material = new VideoMaterial4399(meta);
                    } else {
                        byte[] bytes = fetch(meta.getJSONObject("image").getString("url"));
                        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (image == null) {
                            fail(listener, "bad image");
                            return;
                        }
                        material = new ImageMaterial(meta, image);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            current.material = material;
                            listener.onAdLoaded(archetype.incubate(material));
                        }
                    });
                } catch (Exception e) {
                    Logger.warn("Load ad failed: %s", e);
                    fail(listener, String.valueOf(e));
                }
            }
        });
    }

    private void fail(final AdListener listener, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(message);
            }
        });
    }

    /** GETs the url's body. */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}

package cn.m4399.operate.support.network;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;

/**
 * Loads an image into a volley NetworkImageView, with request headers, retries, a placeholder
 * and error image, transformers that turn the loaded bitmap into the drawable shown, and an error
 * callback.
 */
public class ImageLoader {
    private static RequestQueue queue;

    public int error;
    public String load;
    public Callback<Void> onError;
    public int placeholder;
    public Transformer[] transformers;
    public String url;
    private final int retries;
    private final Map<String, String> headers = new HashMap<>();

    private ImageLoader(int retries) {
        this.retries = retries;
    }

    public static ImageLoader create() { return new ImageLoader(0); }
    public static ImageLoader create(int retries) { return new ImageLoader(retries); }

    public ImageLoader error(int error) { this.error = error; return this; }
    public ImageLoader header(String name, String value) { headers.put(name, value); return this; }
    public ImageLoader load(String load) { this.load = load; return this; }
    public ImageLoader onError(Callback<Void> onError) { this.onError = onError; return this; }
    public ImageLoader placeholder(int placeholder) { this.placeholder = placeholder; return this; }
    public ImageLoader transformers(Transformer[] transformers) { this.transformers = transformers; return this; }
    public ImageLoader url(String url) { this.url = url; return this; }

    static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(ApplicationHolder.getContext());
        }
        return queue;
    }

    public void into(final NetworkImageView view) {
        view.setDefaultImageResId(placeholder);
        view.setErrorImageResId(error);
        String target = ApiUrls.resolve(url != null ? url : load);
        view.setImageUrl(target, new com.android.volley.toolbox.ImageLoader(queue(), new NoCache()) {
            @Override
            public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth,
                                      int maxHeight, ImageView.ScaleType scaleType) {
                return super.get(requestUrl, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap == null || transformers == null || transformers.length == 0) {
                            listener.onResponse(response, isImmediate);
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(ResUtils.getResources(), bitmap);
                        for (Transformer transformer : transformers) {
                            transformer.callback = onError;
                            drawable = transformer.transform((BitmapDrawable) drawable);
                            if (!(drawable instanceof BitmapDrawable)) {
                                break;
                            }
                        }
                        view.setImageDrawable(drawable);
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        listener.onErrorResponse(e);
                        if (onError != null) {
                            onError.onResult(new AlResult<Void>(AlResult.FAILED, false, String.valueOf(e)));
                        }
                    }
                }, maxWidth, maxHeight, scaleType);
            }

            @Override
            protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                       ImageView.ScaleType scaleType, final String cacheKey) {
                Request<Bitmap> request = new com.android.volley.toolbox.ImageRequest(requestUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                onGetImageSuccess(cacheKey, response);
                            }
                        }, maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_8888,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                onGetImageError(cacheKey, e);
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                };
                request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retries, 1f));
                return request;
            }
        });
    }

    private static class NoCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
        }
    }

    /** Turns the loaded bitmap into the drawable shown; may report through callback. */
    public static class Transformer {
        public Callback<Void> callback;

        public Transformer() {}

        public Drawable transform(BitmapDrawable bitmapDrawable) { return bitmapDrawable; }
    }
}

package cn.m4399.operate.support.network;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

/** An image load with a placeholder and headers: the short form of ImageLoader. */
public class ImageRequest {
    public int placeholder;
    public String url;
    private final int retries;
    private final Map<String, String> headers = new HashMap<>();

    private ImageRequest(int retries) {
        this.retries = retries;
    }

    public static ImageRequest create(int retries) { return new ImageRequest(retries); }
    public ImageRequest header(String name, String value) { headers.put(name, value); return this; }
    public ImageRequest placeholder(int placeholder) { this.placeholder = placeholder; return this; }
    public ImageRequest url(String url) { this.url = url; return this; }

    public void into(NetworkImageView view) {
        ImageLoader loader = ImageLoader.create(retries).url(url).placeholder(placeholder);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            loader.header(e.getKey(), e.getValue());
        }
        loader.into(view);
    }
}

package cn.m4399.operate.support.network;

import com.android.volley.toolbox.NetworkImageView;
import cn.m4399.operate.support.Callback;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    public int error;
    public String load;
    public cn.m4399.operate.support.Callback<Void> onError;
    public int placeholder;
    public Transformer[] transformers;
    public String url;
    public static ImageLoader create() { throw new UnsupportedOperationException("m4399"); }
    public static ImageLoader create(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader error(int error) { this.error = error; return this; }
    public ImageLoader header(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void into(NetworkImageView networkImageView) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader load(String load) { this.load = load; return this; }
    public ImageLoader onError(cn.m4399.operate.support.Callback<Void> onError) { this.onError = onError; return this; }
    public ImageLoader placeholder(int placeholder) { this.placeholder = placeholder; return this; }
    public ImageLoader transformers(Transformer[] transformers) { this.transformers = transformers; return this; }
    public ImageLoader url(String url) { this.url = url; return this; }

    public static class Transformer {
        public Callback<Void> callback;
        public Transformer() {}
        public Drawable transform(BitmapDrawable bitmapDrawable) { throw new UnsupportedOperationException("m4399"); }
    }
}

package cn.m4399.operate.support.network;

import com.android.volley.toolbox.NetworkImageView;
import cn.m4399.operate.support.Callback;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import cn.m4399.operate.support.AlResult;

public class ImageLoader {
    public static ImageLoader create() { throw new UnsupportedOperationException("m4399"); }
    public static ImageLoader create(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader error(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader header(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void into(AllowSameURLNetworkImageView allowSameURLNetworkImageView) { throw new UnsupportedOperationException("m4399"); }
    public void into(NetworkImageView networkImageView) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader load(String string) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader onError(cn.m4399.operate.support.Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader placeholder(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader transformers(Transformer[] transformers) { throw new UnsupportedOperationException("m4399"); }
    public ImageLoader url(String string) { throw new UnsupportedOperationException("m4399"); }

    public static class Transformer {
        public Callback<Void> callback;
        public Transformer() {}
        public Drawable transform(BitmapDrawable bitmapDrawable) { throw new UnsupportedOperationException("m4399"); }
    }
}

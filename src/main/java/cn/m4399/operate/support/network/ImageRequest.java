package cn.m4399.operate.support.network;

import com.android.volley.toolbox.NetworkImageView;
public class ImageRequest {
    public int placeholder;
    public String url;
    public static ImageRequest create(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageRequest header(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void into(NetworkImageView networkImageView) { throw new UnsupportedOperationException("m4399"); }
    public ImageRequest placeholder(int placeholder) { this.placeholder = placeholder; return this; }
    public ImageRequest url(String url) { this.url = url; return this; }
}

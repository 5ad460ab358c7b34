package cn.m4399.operate.support.network;

import com.android.volley.toolbox.NetworkImageView;
public class ImageRequest {
    public static ImageRequest create(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageRequest header(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void into(NetworkImageView networkImageView) { throw new UnsupportedOperationException("m4399"); }
    public ImageRequest placeholder(int i) { throw new UnsupportedOperationException("m4399"); }
    public ImageRequest url(String string) { throw new UnsupportedOperationException("m4399"); }
}

// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final int mWidth;
    private final int mHeight;
    private final String mUrl;

    public TTImage(int width, int height, String url) {
        mWidth = width;
        mHeight = height;
        mUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getImageUrl() {
        return mUrl;
    }
}

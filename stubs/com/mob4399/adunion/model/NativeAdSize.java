// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls.
package com.mob4399.adunion.model;

/** Requested native ad size in dp; MATCH_PARENT / WRAP_CONTENT (-1 / -2) leave it to the platform. */
public class NativeAdSize {

    private final int mWidth;
    private final int mHeight;

    public NativeAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

package cn.m4399.ad.ad1way.video;

public class VideoMaterial1Way {
    public int getVideoHeight() { throw new UnsupportedOperationException("m4399"); }
    public int getVideoWidth() { throw new UnsupportedOperationException("m4399"); }
}

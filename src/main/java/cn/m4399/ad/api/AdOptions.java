package cn.m4399.ad.api;

public class AdOptions {
    public AdOptions() {}
    public AdOptions debuggable(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public Object ifShowNetworkWarning(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public AdOptions withStatusBar(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public AdOptions withVideoAdPreloadPolicy(VideoAdPreloadPolicy videoAdPreloadPolicy) { throw new UnsupportedOperationException("m4399"); }
}

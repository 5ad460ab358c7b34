package cn.m4399.ad.api;

/** Options of the ad SDK, set by chained calls. */
public class AdOptions {
    public boolean debuggable;
    public boolean statusBar;
    public VideoAdPreloadPolicy videoAdPreloadPolicy;
    public boolean showNetworkWarning;

    public AdOptions debuggable(boolean debuggable) { this.debuggable = debuggable; return this; }
    public AdOptions withStatusBar(boolean statusBar) { this.statusBar = statusBar; return this; }
    public AdOptions withVideoAdPreloadPolicy(VideoAdPreloadPolicy policy) { this.videoAdPreloadPolicy = policy; return this; }
    public AdOptions ifShowNetworkWarning(boolean show) { this.showNetworkWarning = show; return this; }
}

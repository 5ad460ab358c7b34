package cn.m4399.ad.advert;

import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.spi.Downloader;

public class AdManager {
    public Current current() { throw new UnsupportedOperationException("m4399"); }
    public String getDownloadDir() { throw new UnsupportedOperationException("m4399"); }
    public Downloader getDownloader() { throw new UnsupportedOperationException("m4399"); }
    public static AdManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public String getPackageName() { throw new UnsupportedOperationException("m4399"); }
    public boolean shouldFitScreen() { throw new UnsupportedOperationException("m4399"); }

    public static class Current {
        public VideoMaterial4399 material;
    }
}

package cn.m4399.ad.spi;

public interface DownloadListener {
    void onFinished(int errCode);
    void onProgress(float progress, float max);
    void onStart();
}

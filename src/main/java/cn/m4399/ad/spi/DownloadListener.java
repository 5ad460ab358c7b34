package cn.m4399.ad.spi;

public interface DownloadListener {
    void onFinished(int i);
    void onProgress(float f, float f2);
    void onStart();
}

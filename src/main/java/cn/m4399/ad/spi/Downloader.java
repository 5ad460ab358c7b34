package cn.m4399.ad.spi;

import org.json.JSONObject;

/** A host's own downloader, which the SDK then uses for ad downloads. */
public interface Downloader {
    void download(String url, JSONObject extras, DownloadListener listener);
}

package cn.m4399.ad.spi;

import org.json.JSONObject;

public class Downloader {
    public void download(String string, JSONObject jSONObject, DownloadListener downloadListener) { throw new UnsupportedOperationException("m4399"); }
}

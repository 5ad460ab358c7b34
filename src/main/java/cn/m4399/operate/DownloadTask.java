package cn.m4399.operate;

public class DownloadTask {
    public String filePath;
    public String url;
    public void restart() { throw new UnsupportedOperationException("m4399"); }
}

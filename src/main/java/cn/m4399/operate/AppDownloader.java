package cn.m4399.operate;

public class AppDownloader {
    public AppDownloader() {}
    public void download(String string) {}
    public void download(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void handleTask(DownloadTask downloadTask) {}
    public static Query query(String string, String string2) { throw new UnsupportedOperationException("m4399"); }

    public static class Query {
        public int status() { throw new UnsupportedOperationException("m4399"); }
    }
}

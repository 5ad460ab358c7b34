package cn.m4399.operate;

/** One file AppDownloader fetches: its url, where it goes, and its status (AppDownloader.STATUS_*). */
public class DownloadTask {
    public String filePath;
    public String url;
    volatile int status = AppDownloader.STATUS_NONE;
    AppDownloader owner;

    /** Fetches the file again from the start. */
    public void restart() {
        owner.start(this);
    }
}

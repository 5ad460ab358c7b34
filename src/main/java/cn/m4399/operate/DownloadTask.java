package cn.m4399.operate;

/** A download of the system's DownloadManager: its url, file, id and status. */
public class DownloadTask {
    public String filePath;
    public String url;
    public long id;
    public int status;

    /** Drops this download and starts the url again. */
    public void restart() {
        AppDownloader.manager().remove(id);
        DownloadTask task = AppDownloader.start(url);
        id = task.id;
        status = task.status;
        filePath = task.filePath;
    }
}

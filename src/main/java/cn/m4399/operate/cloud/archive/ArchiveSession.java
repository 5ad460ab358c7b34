package cn.m4399.operate.cloud.archive;

/** The user a cloud archive belongs to, copied when the archive is created. */
public class ArchiveSession {
    public final String uid;
    public final String state;
    public final int level;

    public ArchiveSession(String uid, String state, int level) {
        this.uid = uid;
        this.state = state;
        this.level = level;
    }
}

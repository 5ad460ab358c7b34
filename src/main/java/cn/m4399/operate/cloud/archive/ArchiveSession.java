package cn.m4399.operate.cloud.archive;

public class ArchiveSession {
    public ArchiveSession(String uid, String state, int level) { throw new UnsupportedOperationException("m4399"); }
}

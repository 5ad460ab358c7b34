package cn.m4399.operate.cloud.archive;

public class ArchiveSession {
    public ArchiveSession(String string, Object object, Object object2) { throw new UnsupportedOperationException("m4399"); }
}

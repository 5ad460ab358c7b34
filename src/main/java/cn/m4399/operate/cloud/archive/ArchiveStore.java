package cn.m4399.operate.cloud.archive;

import cn.m4399.operate.Archive;
import java.util.List;

public class ArchiveStore {
    public ArchiveStore() {}
    public void init(String string) { throw new UnsupportedOperationException("m4399"); }
    public boolean isReady() { throw new UnsupportedOperationException("m4399"); }
    public List<Archive> list(ArchiveSession archiveSession) { throw new UnsupportedOperationException("m4399"); }
    public Archive load(ArchiveSession archiveSession, int i) { throw new UnsupportedOperationException("m4399"); }
    public void save(ArchiveSession archiveSession, Archive archive) { throw new UnsupportedOperationException("m4399"); }
}

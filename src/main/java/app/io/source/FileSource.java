/*
 * Exposes a file opened read-only as a DataSource, forwarding each read, length, seek and close
 * call straight to one RandomAccessFile.
 */
package app.io.source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSource implements DataSource {

    public final RandomAccessFile accessFile;

    public FileSource(File file) throws FileNotFoundException {
        this.accessFile = new RandomAccessFile(file, "r");
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Returns -1 at end of file rather than zero, as RandomAccessFile does.
        return this.accessFile.read(buffer, offset, length);
    }

    @Override
    public long length() throws IOException {
        return this.accessFile.length();
    }

    @Override
    public void seek(long offset, long length) throws IOException {
        // The length argument is ignored; only the offset moves the file pointer.
        this.accessFile.seek(offset);
    }

    @Override
    public void close() throws IOException {
        this.accessFile.close();
    }

}

package app.io.source;

import java.io.IOException;

/**
 * Random-access byte source where each read continues from the current position, which seek moves.
 * Callers must loop on read, since one call may return fewer bytes than asked.
 */
public interface DataSource {

    /**
     * read from the data source
     *
     * @param buffer to read to
     * @param offset start at this offset of the buffer
     * @param length number of bytes to read
     * @return number of bytes read
     * @throws IOException if something went wrong
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * @return source length in bytes
     * @throws IOException if something went wrong
     */
    long length() throws IOException;

    /**
     * seek to new offset
     *
     * @param offset new offset
     * @throws IOException if something went wrong
     */
    void seek(long offset, long length) throws IOException;

    /**
     * close the source
     *
     * @throws IOException if something went wrong
     */
    void close() throws IOException;

}

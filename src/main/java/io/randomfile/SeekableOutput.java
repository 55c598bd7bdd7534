/*
 * Output contract for writers that can move their position and resize the target, as
 * RandomAccessFileOutput does.
 */
package io.randomfile;

import java.io.IOException;

public interface SeekableOutput {
    void close() throws IOException;

    void flush() throws IOException;

    void seek(long pos) throws IOException, IllegalAccessException;

    void setLength(long len) throws IOException, IllegalAccessException;

    void write(byte[] buf, int off, int len) throws IOException;
}

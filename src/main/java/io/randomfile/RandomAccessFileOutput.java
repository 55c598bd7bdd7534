/*
 * Writes through a buffered stream that shares the RandomAccessFile's descriptor, so buffered
 * bytes land at the file's current pointer. seek flushes the buffer before moving that pointer,
 * flush also syncs the descriptor, and close shuts the stream before the file. The nested Factory
 * creates instances for Storage and reports random access support.
 */
package io.randomfile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import storage.Storage;

public class RandomAccessFileOutput implements SeekableOutput {
    private final RandomAccessFile file;
    private final FileDescriptor fd;
    private final BufferedOutputStream output;

    public static class Factory implements Storage.StorageFactory {
        @Override
        public SeekableOutput create(File file) throws IOException {
            return new RandomAccessFileOutput(file);
        }

        @Override
        public boolean supportsRandomAccess() {
            return true;
        }
    }

    RandomAccessFileOutput(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.fd = this.file.getFD();
        // Both the stream and the file use one descriptor and therefore one file position.
        this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
    }

    @Override
    public void flush() throws IOException {
        this.output.flush();
        this.fd.sync();
    }

    @Override
    public void close() throws IOException {
        this.output.close();
        this.file.close();
    }

    @Override
    public void setLength(long newLength) throws IOException {
        this.file.setLength(newLength);
    }

    @Override
    public void seek(long pos) throws IOException {
        // Without this flush, bytes written before the seek would be written at the new position.
        this.output.flush();
        this.file.seek(pos);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        this.output.write(buf, off, len);
    }
}

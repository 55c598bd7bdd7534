package storage;

import java.io.File;
import java.io.IOException;

import io.randomfile.SeekableOutput;

/**
 * Where downloaded bytes are written.
 */
public class Storage {

    /** Opens the output a download writes a file through. */
    public interface StorageFactory {
        SeekableOutput create(File file) throws IOException;

        boolean supportsRandomAccess();
    }
}

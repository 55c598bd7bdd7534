package app.fileloader;

import androidx.annotation.NonNull;

import i6.i_2;
import i6.j_2;

import java.io.File;

import l6.v_2;

// Hands any File straight back, wrapped as its own resource.
public class FileModelLoader implements j_2<File, File> {
    /**
     * The size arguments and options are ignored; the file itself is the loaded result.
     */
    @Override
    public v_2<File> b(@NonNull File file, int width, int height, @NonNull i_2 options) {
        return new FileFetcher(file);
    }

    @Override
    public boolean a(@NonNull File file, @NonNull i_2 options) {
        // Every file is accepted, whatever its name or contents.
        return true;
    }
}

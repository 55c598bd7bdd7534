/*
 * A Glide decoder that accepts every File and returns it unchanged, wrapped in a FileFetcher
 * resource; the requested width, height and options are ignored.
 */
package app.fileloader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

// Hands any File straight back, wrapped as its own resource.
public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) {
        return new FileFetcher(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull Options options) {
        // Returning true lets this decoder take any File it is offered.
        return true;
    }
}

/*
 * Wraps a File as a Glide SimpleResource so it can be returned as a decode result.
 */
package app.fileloader;

import java.io.File;

public class FileFetcher extends com.bumptech.glide.load.resource.SimpleResource<File> {

    public FileFetcher(File data) {
        super(data);
    }
}

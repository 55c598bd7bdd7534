package app.fileloader;

import java.io.File;

/**
 * Carries the file unchanged as its data.
 */
public class FileFetcher extends s6.a_2<File> {

    public FileFetcher(File data) {
        super(data);
    }
}

// Stand-in for the UpYun Android SDK's com.upyun.library.common.UpYun (cloud storage client, not on
// a registry): the storage service cannot be reached from this build, so listing a folder or
// reading a file fails with an IOException, as it does when the service is unreachable.
package com.upyun.library.common;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpYun {
    /** One entry of a folder listing. */
    public static class FolderItem {
        public String name;
        /** "F" for a folder, "N" for a file. */
        public String type;
    }

    private final String bucket;

    public UpYun(String bucket, String operator, String password) {
        this.bucket = bucket;
    }

    public List<FolderItem> readDir(String path) throws IOException, UpException {
        throw new IOException("storage service not reachable: " + bucket + path);
    }

    public boolean readFile(String remotePath, File saveFile) throws IOException, UpException {
        throw new IOException("storage service not reachable: " + bucket + remotePath);
    }
}

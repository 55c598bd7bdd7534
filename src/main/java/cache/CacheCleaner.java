package cache;

import java.io.File;

import app.settings.StoragePaths;
import cn.valririo.www.util.FileUtils2;

/**
 * Empties the app's cache and temp folders (the folders themselves stay).
 */
public class CacheCleaner {

    public static void clear() {
        if (StoragePaths.cacheDir != null) {
            FileUtils2.deleteDirectoryExcept(new File(StoragePaths.cacheDir), null);
        }
        if (StoragePaths.tempDir != null) {
            FileUtils2.deleteDirectoryExcept(new File(StoragePaths.tempDir), null);
        }
    }

    public static void clean() {
        clear();
    }
}

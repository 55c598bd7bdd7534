/*
 * Works on the app's local files and folders: recursive delete, listing the files directly in a
 * folder with picture and JPEG filters, copying, reading, and free-space queries.
 * deleteDirectoryExcept, deleteFile and clearTempImages all route through deleteDirectory, so a
 * missing path is treated as already gone. getImageDir creates the temp image folder on each call,
 * and clearTempImages relies on that before emptying it. I/O failures in copy and read are logged
 * through Logger2 and returned as false or null instead of thrown.
 */
package cn.valririo.www.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import app.settings.StoragePaths;
import log.Logger2;

public class FileUtils2 {
    /**
     * Each entry is compared with the lower-cased text after the last dot, so entries must stay
     * lower case; "photo.JPG" matches "jpg".
     */
    private static final List<String> PICTURE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");

    /** Deletes the file or folder with everything in it; false when something is left. */
    public static boolean deleteDirectory(File dir) {
        // A null or missing path has nothing left to delete, so it reports success; the recursion
        // also tolerates an entry that disappears meanwhile.
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles gives null for a plain file or an unreadable folder, so a file skips the loop
        // and goes straight to delete().
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored; a child that stays makes the folder
                // non-empty, so the final dir.delete() returns false and reports the failure.
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }

    /** Deletes what the folder holds, except the entries with the given names. */
    public static void deleteDirectoryExcept(File dir, Collection<String> keepNames) {
        // Only direct children are filtered by name; a kept name protects that whole entry, and
        // everything inside a removed folder goes regardless of name. A null keepNames keeps
        // nothing.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (keepNames == null || !keepNames.contains(child.getName())) {
                    deleteDirectory(child);
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteDirectory(new File(path));
    }

    public static boolean isPicture(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot + 1 is at most the length, so a trailing dot gives "" and no match, and a name with
        // no dot never matches; "a.b.PNG" yields "png".
        return dot >= 0 && PICTURE_SUFFIXES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** The files directly in the folder; empty when it does not exist. */
    public static List<File> listFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        // A missing path or a plain file gives a null array here, which leaves the list empty.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are skipped, not searched.
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static List<File> listJpgFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        for (File file : listFiles(dirPath)) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            // Unlike isPicture, only the two JPEG suffixes count, checked on the lower-cased full
            // name, so "X.JPEG" qualifies.
            if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                files.add(file);
            }
        }
        return files;
    }

    /** Copies the file into the folder (created when missing) as prefix + its name. */
    public static boolean copyFileWithPrefix(String srcPath, String dirPath, String prefix) {
        File src = new File(srcPath);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be made, opening the
            // output stream throws and the method returns false.
            dir.mkdirs();
        }
        // A file of the same name in the folder is overwritten: source "a.jpg" with prefix "wm_"
        // becomes dir/wm_a.jpg. Both streams are closed even when copying fails.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(dir, prefix + src.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and only the count actually read is written, so
            // the last partial buffer adds no padding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger2.error(e);
            return false;
        }
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space of the storage holding the app's data, in MB. */
    public static long getFreeSpaceMb() {
        // Mounted external storage is measured when present, otherwise the internal data
        // directory.
        File root = isStorageAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        // Integer division truncates: 1,992,294 available bytes (about 1.9 MB) reports 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** The file's length in bytes, as text. */
    public static String getFileSize(File file) {
        // File.length() gives 0 for a missing file, so that case reads "0" rather than failing.
        return String.valueOf(file.length());
    }

    /** The whole file; null when it cannot be read. */
    public static byte[] readFileBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized once from the length at open time, and the loop keeps reading
            // because one read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            Logger2.error(e);
            return null;
        }
    }

    /** The root of the app's folders, without a trailing separator. */
    public static String getRootPath() {
        return StoragePaths.dataDir;
    }

    /** The folder for images made on the way (watermarked copies); created when missing. */
    public static String getImageDir() {
        File dir = new File(StoragePaths.cacheDir, "tempImages");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String newImageFileName() {
        // The millisecond clock keeps names apart for calls at least a millisecond apart, giving
        // names of the form IMG_<millis>.jpg.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static void clearTempImages() {
        // getImageDir creates the folder first, and the null keep list then empties it completely
        // while leaving the folder itself.
        deleteDirectoryExcept(new File(getImageDir()), null);
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // The result is sized to both lengths together: {1,2} and {3} give {1,2,3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}

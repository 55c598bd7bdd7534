/*
 * Resolves the app's storage root once and creates its folders, then offers small file helpers for
 * existence checks, a write probe, UTF-8 read and write, recursive delete and single-file zip.
 * init must run before any folder field is read, because the fields stay null until then. Each
 * folder path is built by dir from rootPath, so rootPath has to be assigned before the first dir
 * call. The helpers report failure as false or null instead of throwing, except zip, which passes
 * IOException to its caller.
 */
package app.settings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's folders on the device. init fixes the root (the app's external files folder, or its
 * internal one when there is no external storage) and creates the folders. Every folder path
 * except dataDir ends with a separator, so callers append file names directly.
 */
public class StoragePaths {
    /** The root without a trailing separator. */
    public static String dataDir;
    /**
     * The root plus one separator; dir appends folder names to it.
     */
    public static String rootPath;
    public static String imageDir;
    public static String cacheDir;
    public static String tempDir;
    public static String logDir;
    public static String secondaryLogDir;
    public static String uploadDir;
    public static String modelDir;
    public static String downloadPath;
    public static String speechPath;
    public static String pictureDir;
    public static String videoDir;
    public static String audioDir;
    public static String commitmentDir;
    public static String adDir;
    public static String adRangeDir;
    public static String mediaDir;

    public static void init(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder becomes the root instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        dataDir = root.getAbsolutePath();
        rootPath = dataDir + File.separator;
        imageDir = dir("image");
        cacheDir = dir("cache");
        tempDir = dir("temp");
        logDir = dir("log");
        secondaryLogDir = dir("log2");
        uploadDir = dir("upload");
        modelDir = dir("model");
        downloadPath = dir("download");
        speechPath = dir("speech");
        // Nested names such as "ad/picture" work because mkdirs also creates the missing "ad"
        // parent; the result looks like root + "/ad/picture/".
        pictureDir = dir("ad/picture");
        videoDir = dir("ad/video");
        audioDir = dir("ad/audio");
        commitmentDir = dir("commitment");
        adDir = dir("ad/main");
        adRangeDir = dir("ad/range");
        mediaDir = dir("ad/media");
    }

    private static String dir(String name) {
        File f = new File(rootPath + name);
        if (!f.exists()) {
            // The mkdirs result is ignored, so a path is returned even when the folder could not
            // be created.
            f.mkdirs();
        }
        // Appending the separator here is what lets callers write imageDir + name without adding
        // one.
        return f.getAbsolutePath() + File.separator;
    }

    public static boolean fileExists(String path) {
        // A null path gives false instead of a NullPointerException from File.
        return path != null && new File(path).exists();
    }

    /** True when a file can be created in the folder. */
    public static boolean isAccessible(String path) {
        File probe = new File(path, ".probe");
        try {
            // createNewFile returns false for a probe left over from an earlier call, so exists()
            // still counts that as writable; the probe is deleted in both cases, and an
            // IOException, such as for a missing folder, means not accessible.
            boolean ok = probe.createNewFile() || probe.exists();
            probe.delete();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop fills it because one read may
            // return fewer bytes; if the stream ends early, only the n bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are made first; if that fails, the FileOutputStream throws and
        // the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the text replaces its old content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the files and folders (with their content); true when something was deleted. */
    public static boolean deleteAll(File[] files) {
        // Stays false only when no delete succeeds, including for a null or empty array.
        boolean deleted = false;
        if (files != null) {
            for (File f : files) {
                // A folder's content is removed first because File.delete fails on a folder that
                // is not empty.
                if (f.isDirectory()) {
                    deleteAll(f.listFiles());
                }
                deleted |= f.delete();
            }
        }
        return deleted;
    }

    /** Packs one file into zipFile. */
    public static void zip(String filePath, File zipFile) throws IOException {
        File src = new File(filePath);
        // Closing the zip stream, done by try-with-resources, writes the archive's closing
        // records; an existing zipFile is overwritten.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(src)) {
            // The entry takes only the file's name, so the archive holds no folder path.
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        }
    }
}

/*
 * Stores one text file, named by fileName, in the app's external files directory. readFile returns
 * its whole contents, or null when the file is absent. writeFile replaces the contents, because
 * createFile deletes an existing file and appendToFile then recreates it and writes from its
 * start.
 */
package app.bury;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import log.Logger2;

public class BuryFileStore {

    /**
     * Last directory resolved by getStorageDir; with a null context it is returned unchanged,
     * which on a new instance is null and yields the path "null/" plus fileName.
     */
    private String storageDir = null;

    private String fileName = "jdpay_common_bury_file.txt";

    private String getStorageDir(Context context) {
        if (context == null) {
            return storageDir;
        }
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting exception is caught and storageDir keeps its previous value.
            storageDir = context.getExternalFilesDir(null).getPath();
        } catch (Exception e) {
            Logger2.warn(Logger2.TAG, "ex:" + e.getMessage());
        }
        return storageDir;
    }

    /**
     * Despite the name, an existing file is deleted and a File for the now absent path is
     * returned; appendToFile relies on its own exists check to recreate it.
     */
    private File createFile(String dirName, String fileName) {
        createDir(dirName);
        File newFile = null;
        try {
            newFile = new File(dirName + "/" + fileName);
            if (!newFile.exists()) {
                newFile.createNewFile();
            } else {
                newFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn(Logger2.TAG, "Exception:" + e.getMessage());
        }
        return newFile;
    }

    private static void createDir(String dirName) {
        try {
            File file = new File(dirName);
            if (!file.exists()) {
                // mkdir creates only the last path element, so a missing parent leaves the
                // directory absent.
                file.mkdir();
            }
        } catch (Exception e) {
            Logger2.warn(Logger2.TAG, e.getMessage());
        }
    }

    private void appendToFile(String text, String path, String filename) {
        createFile(path, filename);
        String filePath = path + "/" + filename;
        RandomAccessFile rf = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes each content update to storage synchronously; seeking to the
            // length of a just-created file means position zero.
            rf = new RandomAccessFile(file, "rwd"); // 读写方式
            rf.seek(file.length());
            rf.write(text.getBytes());
        } catch (Exception e) {
            Logger2.warn(Logger2.TAG, "Error on write File:" + e.getMessage());
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (IOException e) {
                Logger2.warn(Logger2.TAG, "catch on write File:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public String readFile(Context context) {
        String result = null;
        try {
            String fileUri = getStorageDir(context) + "/" + fileName;
            File file = new File(fileUri);
            if (!file.exists()) {
                return result;
            }

            FileInputStream instream = new FileInputStream(file);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            try {
                while ((length = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, length);
                }
            } finally {
                instream.close();
            }

            byte[] data = outstream.toByteArray();
            // Bytes are decoded with the platform default charset, matching the default used by
            // getBytes when writing.
            result = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.warn(Logger2.TAG, "IOException:" + e.getMessage());
        }
        return result;
    }

    public void writeFile(Context context, String content) {
        appendToFile(content, getStorageDir(context), fileName);
    }

}

package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

import app.net.ApiConfig;

/**
 * Image helpers: the URL of a stored image path, and bitmap crop, decode and save.
 */
public class ImagePathUtil {

    /** A stored image path under the image server's address; full URLs are kept as they are. */
    public static String getImageUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiConfig.storeImgUrl + path;
    }

    public static String toImageUrl(String path) {
        return getImageUrl(path);
    }

    public static String getSpuImageUrl(String path) {
        return getImageUrl(path);
    }

    public static String resolvePath(String path) {
        return getImageUrl(path);
    }

    public static String toFullPath(String path) {
        return getImageUrl(path);
    }

    public static String convertPath(String path) {
        return getImageUrl(path);
    }

    public static String normalizePath(String path) {
        return getImageUrl(path);
    }

    public static Bitmap cropBitmap(Rect rect, Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The image at path, sampled down by powers of two while it is larger than width x height. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path as JPEG; false when the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

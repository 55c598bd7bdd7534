package cn.valririo.www.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.FileOutputStream;
import java.io.IOException;

import app.net.ApiConfig;
import cn.valririo.www.app.ManagerApp;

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

    /** An NV21 frame of width x height turned into an ARGB bitmap (BT.601 integer formula). */
    public static Bitmap yuvToBitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.min(262143, Math.max(0, y1192 + 1634 * v));
                int g = Math.min(262143, Math.max(0, y1192 - 833 * v - 400 * u));
                int b = Math.min(262143, Math.max(0, y1192 + 2066 * u));
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An NV21 frame of width x height turned into an ARGB bitmap by the RenderScript YUV intrinsic. */
    public static Bitmap renderScriptYuvToBitmap(Context context, int width, int height, byte[] nv21) {
        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(nv21.length).create(), Allocation.USAGE_SCRIPT);
            Allocation out = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);
            in.copyFrom(nv21);
            script.setInput(in);
            script.forEach(out);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(bitmap);
            return bitmap;
        } finally {
            rs.destroy();
        }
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

    /** The file path of a media-store image content URI; null when there is none. */
    public static String getRealPath(String uriString) {
        if (uriString == null) {
            return null;
        }
        String path = null;
        Cursor cursor = ManagerApp.getInstance().getContentResolver().query(Uri.parse(uriString),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}

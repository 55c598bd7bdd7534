/*
 * Declares encoding a bitmap to non-null bytes at a quality, resizing it, and decoding one from a
 * URL at a size.
 */
package app.log;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public abstract class ImageEncoder {
    @NonNull
    public abstract byte[] encode(Bitmap bitmap, int quality, String s) ;
    @NonNull
    public abstract Bitmap resizeBitmap(Bitmap bitmap);
    public  abstract Bitmap decodeBitmap(String url, int width, int height);
}

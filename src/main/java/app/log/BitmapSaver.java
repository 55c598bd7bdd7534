/*
 * Defines how a bitmap is saved to a target and whether a URL can be saved.
 */
package app.log;

import android.graphics.Bitmap;

import java.io.IOException;

public abstract class BitmapSaver {
    public abstract void saveBitmap(Bitmap bitmap, String target) throws IOException;
    public abstract boolean canSave(String url);
}

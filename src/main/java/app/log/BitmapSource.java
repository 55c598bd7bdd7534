/*
 * Declares how bitmaps are loaded by key, checked for, and built from text at given sizes: as a
 * logo, text with a paint, a code image or a fixed-height image.
 */
package app.log;

import android.graphics.Bitmap;
import android.text.TextPaint;

public abstract class BitmapSource {
   public abstract Bitmap loadBitmap(String key);
   public abstract int getWidth();
   public abstract int getHeight();
   public abstract boolean hasBitmap(String key);
   public abstract Bitmap createBitmap(String text, int width, int height, boolean isLogo);
   public abstract Bitmap createTextBitmap(String text, int width, int height, boolean isSmallText, TextPaint paint);
   public abstract Bitmap createCodeBitmap(String text, int height);
   public abstract Bitmap createFixedBitmap(String text, int height);
}

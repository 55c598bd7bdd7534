package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Photo watermarks: loads an image, writes one line of text over it and saves the result. */
public class CouponPayHelper {

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** A mutable copy of src with text drawn in color at textSize px, its top-left corner at (x, y). */
    public static Bitmap drawWatermark(Bitmap src, String text, int textSize, int color, int x, int y) {
        if (src == null) {
            return null;
        }
        Bitmap marked = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        new Canvas(marked).drawText(text, x, y - paint.ascent(), paint);
        return marked;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return bitmap != null && ImagePathUtil.saveBitmap(bitmap, path);
    }
}

/*
 * Turns terminal signature data into an image file, sized to fit the largest point.
 */
package app.payment.poslink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Draws a terminal's signature data ("x,y" points joined by "^"; "0,65535" lifts the pen) on a
 * white image and writes it to a file in the given format (png, jpeg or webp).
 */
public class SignatureSaver {

    public static void save(String signData, String format, String filePath) throws IOException {
        String[] points = signData.split("\\^");
        int[][] xy = new int[points.length][];
        // Starting at 1 keeps the bitmap at least 1x1 when no point parses, since createBitmap
        // rejects a zero size.
        int width = 1;
        int height = 1;
        for (int i = 0; i < points.length; i++) {
            String[] parts = points[i].split(",");
            // Skipped entries stay null, so no line joins across them: "10,5^0,65535^20,8" draws
            // nothing, because no two neighbouring entries are both set.
            if (parts.length != 2 || "65535".equals(parts[1].trim())) {
                continue;
            }
            xy[i] = new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
            // A largest x of 199 gives a width of 200, so that pixel column exists.
            width = Math.max(width, xy[i][0] + 1);
            height = Math.max(height, xy[i][1] + 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (int i = 1; i < xy.length; i++) {
            if (xy[i - 1] != null && xy[i] != null) {
                canvas.drawLine(xy[i - 1][0], xy[i - 1][1], xy[i][0], xy[i][1], paint);
            }
        }
        // "png" becomes PNG; an unknown name throws IllegalArgumentException. Locale.US keeps the
        // case mapping independent of the device locale.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.valueOf(format.toUpperCase(Locale.US));
        try (OutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(compressFormat, 100, out);
        } finally {
            // Frees the pixel memory even when opening or writing the file fails.
            bitmap.recycle();
        }
    }
}

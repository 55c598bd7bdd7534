/*
 * Encodes a Bitmap as one ESC/POS GS v 0 raster command: an eight-byte header followed by rows
 * packed at one bit per pixel.
 */
package app.printer2;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ESC/POS 光栅位图编码：GS v 0 m xL xH yL yH，1bpp，1=黑点
 */
public class RasterEncoder {

    /**
     * 将 Bitmap 编码为 GS v 0 光栅字节。
     */
    public static byte[] toRasterBytes(Bitmap bitmap) throws IOException {
        // A null bitmap yields null rather than an empty array.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is rounded up to whole bytes, so width 20 gives 3 bytes per row with the last 4
        // bits left zero.
        int widthBytes = (width + 7) / 8;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // GS v 0 m xL xH yL yH
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        // Width in bytes and height are written low byte first, so values above 65535 lose their
        // high bits.
        out.write(widthBytes & 0xFF);
        out.write((widthBytes >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);

        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                byte b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int color = bitmap.getPixel(x, y);
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int bl = Color.blue(color);
                        // 黑像素=1
                        if (r < 128 && g < 128 && bl < 128) {
                            // The leftmost pixel of each group of eight goes to the most
                            // significant bit.
                            b |= (0x80 >> bit);
                        }
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}

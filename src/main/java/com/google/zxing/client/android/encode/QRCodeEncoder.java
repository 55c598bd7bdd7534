/*
 * Draws a 2-D code as a black-and-white Bitmap. encodeAsBitmap builds the writer hints from the
 * stored settings, encodes a square matrix and hands it to toBitmap, which QuickEANEncoder also
 * uses for its bars.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square code picture of the given side, with the given error correction
 * level (the writer's default when null) and quiet-zone margin in modules.
 */
public class QRCodeEncoder {
    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel errorCorrection;
    private final int margin;

    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel errorCorrection,
                         int margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.errorCorrection = errorCorrection;
        this.margin = margin;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 so that text outside ASCII encodes the same on every device.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        // Without this hint the writer picks its own level.
        if (errorCorrection != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        // dimension is used for both width and height, so the picture is square.
        return toBitmap(new MultiFormatWriter().encode(contents, format, dimension, dimension, hints));
    }

    /**
     * Works for any matrix size, including the 1-D bars of QuickEANEncoder.
     */
    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row; with width 3, the module at x 1, y 2 goes to index
                // 2*3+1 = 7.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 takes four bytes per pixel, so a 400x400 code needs 640,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

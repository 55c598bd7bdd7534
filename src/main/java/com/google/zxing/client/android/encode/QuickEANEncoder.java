package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

/**
 * One-dimensional barcode pictures with the text printed above or below the bars. Digits that
 * make an EAN-13 (12 or 13 digits) or EAN-8 (7 or 8 digits) code are drawn as such, anything else
 * as Code 128; a 13- or 8-digit string whose check digit is wrong is drawn as Code 128 too.
 */
public class QuickEANEncoder {
    /** Picture size when none is asked for, the one the receipt printers use. */
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 96;

    public static Bitmap createBarcodeBitmap(String content) {
        return createBarcodeBitmap(content, DEFAULT_WIDTH, DEFAULT_HEIGHT, false);
    }

    public static Bitmap createBarcodeBitmap(String content, int width, int height, boolean textAbove) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(24.0F);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        return createBarcodeBitmap(content, width, height, textAbove, paint);
    }

    /** Bars of width x height plus a line of text; null when the content cannot be encoded. */
    public static Bitmap createBarcodeBitmap(String content, int width, int height, boolean textAbove, TextPaint textPaint) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format(content), width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bars = QRCodeEncoder.toBitmap(matrix);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, textAbove ? textHeight : 0, null);
        float textWidth = textPaint.measureText(content);
        float baseline = (textAbove ? 0 : bars.getHeight()) - metrics.ascent;
        canvas.drawText(content, Math.max(0, (bitmap.getWidth() - textWidth) / 2), baseline, textPaint);
        bars.recycle();
        return bitmap;
    }

    /** Whether the content can be drawn as a barcode. */
    public static boolean canEncode(String content) {
        try {
            new MultiFormatWriter().encode(content, format(content), 1, 1);
            return true;
        } catch (WriterException | IllegalArgumentException e) {
            return false;
        }
    }

    private static BarcodeFormat format(String content) {
        boolean digits = content.matches("[0-9]+");
        int length = content.length();
        if (digits && (length == 12 || length == 13 && checkDigitOk(content))) {
            return BarcodeFormat.EAN_13;
        }
        if (digits && (length == 7 || length == 8 && checkDigitOk(content))) {
            return BarcodeFormat.EAN_8;
        }
        return BarcodeFormat.CODE_128;
    }

    private static boolean checkDigitOk(String code) {
        int sum = 0;
        for (int i = code.length() - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (code.charAt(i) - '0') * weight;
        }
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0';
    }
}

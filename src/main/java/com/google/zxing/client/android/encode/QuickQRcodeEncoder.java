package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import settings.AppSettings;

public class QuickQRcodeEncoder {

    /**
     * Returns null when encoding throws WriterException, so callers must handle null.
     */
    public static Bitmap b(String content, int qrSize) {
        try {
            return new QRCodeEncoder(content, qrSize, BarcodeFormat.QR_CODE, null, 0).a();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap a(String content) {
        return b(content, c());
    }

    /**
     * QR size in pixels: 230 when the paper width is "58mm" (case-insensitive), 300 for any other
     * width.
     */
    public static int c() {
        return AppSettings.getPaperWidth().equalsIgnoreCase("58mm")
                ? 230
                : 300;
    }

    public static int d() {
        return AppSettings.getPaperWidth().equalsIgnoreCase("58mm")
                ? 464
                : 640;
    }
}

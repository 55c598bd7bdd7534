/*
 * Builds QR code bitmaps through QRCodeEncoder and picks a pixel size from the configured paper
 * width: 58mm paper gets 230 for display and 464 for print, and any other width gets 300 and 640.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import settings.AppSettings;

public class QuickQRcodeEncoder {

    public static Bitmap createQrCodeBitmap(String content, int qrSize) {
        try {
            return new QRCodeEncoder(content, qrSize, BarcodeFormat.QR_CODE, null, 0).encodeAsBitmap();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returns null when encoding fails with a WriterException.
        return null;
    }

    public static Bitmap createQrCodeBitmap(String content) {
        return createQrCodeBitmap(content, getQrSize());
    }

    public static int getQrSize() {
        return AppSettings.getPaperWidth().equalsIgnoreCase("58mm")
                ? 230
                : 300;
    }

    public static int getPrintQrSize() {
        return AppSettings.getPaperWidth().equalsIgnoreCase("58mm")
                ? 464
                : 640;
    }
}

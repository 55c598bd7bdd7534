// Stand-in for the libyuv JNI wrapper com.roc.libyuv.YuvUtils (native, not published): converts an
// NV12 frame (Y plane, then interleaved U/V) into the given ARGB bitmap in Java.
package com.roc.libyuv;

import android.graphics.Bitmap;

public final class YuvUtils {
    private YuvUtils() {
    }

    public static void nv12ToBitmap(byte[] nv12, int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max((nv12[j * width + i] & 0xff) - 16, 0);
                int uvIndex = uvRow + (i & ~1);
                int u = (nv12[uvIndex] & 0xff) - 128;
                int v = (nv12[uvIndex + 1] & 0xff) - 128;
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        bitmap.setPixels(argb, 0, width, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}

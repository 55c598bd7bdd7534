/*
 * Two independent static helpers. One turns a bitmap into a new pure black-and-white copy, which
 * BmpEncoder uses after resizing. The other saves the body of an HTTP GET to a local file. The
 * download helper reports failures only by printing stack traces, so the caller cannot tell
 * success from failure.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapScaler {

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // Draws into a new ARGB_8888 bitmap instead of editing the source. This leaves the
        // caller's bitmap unchanged and gives a mutable target for the setPixel calls below.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        int w = bmpGrayscale.getWidth();
        int h = bmpGrayscale.getHeight();

        int[] p = new int[w * h];

        bmpGrayscale.getPixels(p, 0, w, 0, 0, w, h);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // After zero saturation the red, green and blue channels hold the same gray level,
                // so the low byte is enough for the threshold. For example, gray 127 becomes black
                // and gray 128 becomes white.
                int rgbLen = bmpGrayscale.getPixel(j, i) & 0xFF;
                if (rgbLen < 128) {
                    bmpGrayscale.setPixel(j, i, Color.BLACK);
                } else {
                    bmpGrayscale.setPixel(j, i, Color.WHITE);
                }

            }
        }
        return bmpGrayscale;
    }


    /**
     * The file is written only on an HTTP 200 response. The part of filename before its last '/'
     * is created as a directory. A name with no '/' makes substring throw, and the generic catch
     * prints that exception.
     */
    public static void downloadFile(String strUrl, String filename) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();

                String pathUrl = filename.substring(0, filename.lastIndexOf("/"));
                File file = new File(pathUrl);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (file.exists()) {
                    fos = new FileOutputStream(filename);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the streams even after a failed copy. Each close has its
            // own catch, so a failure on the first does not skip the second.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

        }
    }
}

/*
 * Computes a perceptual "average hash" fingerprint of a bitmap. computeHash shrinks the image to
 * an 8x8 thumbnail, converts it to gray, takes the mean pixel value, marks each pixel as 1 or 0
 * against that mean, and packs the 64 bits into a 16-character hex string. hammingDistance then
 * compares two such strings position by position, so a smaller count means more similar images.
 */
package app.aimodel;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * 图片哈希：缩小为8*8灰度图后，与平均灰度比较得到指纹
 */
public class ImageHashUtil {

    /**
     * 将二进制转为16进制
     */
    public static String binaryToHex(String binaryString) {
        // Input must be non-empty and a multiple of 8 bits long, otherwise null is returned; each
        // group of 4 characters becomes one hex digit, e.g. "10100001" gives "a1".
        if (null == binaryString || binaryString.equals("")
                || binaryString.length() % 8 != 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < binaryString.length(); i += 4) {
            int sum = 0, step = 4;
            for (int j = 0; j < step; j++) {
                // Each character is parsed as a number and shifted into place, first character as
                // the highest bit, so only "0" and "1" give a valid nibble.
                sum += (Integer.parseInt(binaryString.substring(i + j, i + j + 1))) << (step - j - 1);
            }
            sb.append(Integer.toHexString(sum));
        }
        return sb.toString();
    }

    /**
     * 转为灰度图像
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int grayPixel = pixels[width * y + x];
                // Channels are pulled out of the packed ARGB int; alpha is dropped here and
                // rebuilt as opaque below.
                int red = ((grayPixel & 0x00FF0000) >> 16);
                int green = ((grayPixel & 0x0000FF00) >> 8);
                int blue = (grayPixel & 0x000000FF);
                //Gray = (Red * 0.3 + Green * 0.59 + Blue * 0.11)
                grayPixel = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                //图像透明度
                grayPixel = 0xFF000000 | (grayPixel << 16) | (grayPixel << 8) | grayPixel;
                pixels[width * y + x] = grayPixel;
            }
        }
        // RGB_565 stores fewer bits per channel than the computed gray, so the values read back
        // later may be slightly rounded.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    /**
     * Returns 0 when either hash is null, which reads the same as "identical"; hashCode must be at
     * least as long as sourceHashCode, since only the first string's length bounds the loop.
     */
    public static int hammingDistance(String sourceHashCode, String hashCode) {
        int difference = 0;
        if (sourceHashCode == null || hashCode == null) {
            return difference;
        }

        char[] s1Array = sourceHashCode.toCharArray();
        char[] s2Array = hashCode.toCharArray();
        for (int i = 0; i < s1Array.length; i++) {
            if (s1Array[i] != s2Array[i]) {
                difference++;
            }
        }
        return difference;
    }

    /**
     * 计算图像的平均灰度
     **/
    public static int averageGray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int sum = 0;
        // Sums the packed ARGB ints as read, not a separate gray channel; toBinaryBits compares
        // against the same packed values, so both sides use the same scale.
        for (int i = 0; i < pixels.length; i++) {
            sum += pixels[i];
        }
        return sum / pixels.length;
    }

    /**
     * 比较每一个灰度与平均值，记录每一位（大于等于平均值为1，否则为0），组成指纹序列
     **/
    public static String toBinaryBits(Bitmap bitmap, int averageGray) {
        StringBuilder bits = new StringBuilder();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Pixels are visited row by row, so bit order is left to right, top to bottom; for the 8x8
        // thumbnail this yields exactly 64 characters.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[width * y + x] >= averageGray) {
                    pixels[width * y + x] = 1;
                } else {
                    pixels[width * y + x] = 0;
                }
                bits.append(pixels[width * y + x]);
            }
        }
        return bits.toString();
    }

    /**
     * Two images are compared by passing their hex results to hammingDistance; 64 bits always
     * passes the length check in binaryToHex.
     */
    public static String computeHash(Bitmap srcBitmap) {
        //1.设置工作量 8*8 的缩略图大小
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(srcBitmap, 8, 8);
        //2.在图片上为每个像素点转灰度
        bitmap = toGrayscale(bitmap);
        //3.计算平均颜色值
        int averageGray = averageGray(bitmap);
        //4.比较像素和平均颜色值
        String bits = toBinaryBits(bitmap, averageGray);
        //5.创建哈希(二进制结构化转HEX)
        return binaryToHex(bits);
    }

}

/*
 * Encodes an Android bitmap as the bytes of a one-bit-per-pixel BMP image and returns them. encode
 * rescales the width when needed and reduces the image to black and white through
 * BitmapScaler.toGrayscale. buildBmp then packs the pixels with packBits. It joins a 14-byte file
 * header, a 40-byte info header, an 8-byte palette and the pixel rows into one array.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import log.Logger2;

public class BmpEncoder {

    /**
     * Holds two 4-byte palette entries. Index 0 serves pixels that packBits leaves as zero bits;
     * index 1 serves every other pixel.
     */
    private byte[] palette() {
        byte[] b = new byte[8];
        b[0] = (byte) 0xff;
        b[1] = (byte) 0xff;
        b[2] = (byte) 0xff;

        b[3] = (byte) 0x00;
        b[4] = (byte) 0x00;
        b[5] = (byte) 0x00;

        b[6] = (byte) 0x00;
        b[7] = (byte) 0x00;
        return b;
    }

    /**
     * Packs one bit per pixel, most significant bit first. The bottom image row goes at the start
     * of the output, as bottom-up BMP rows require.
     */
    private byte[] packBits(int[] pixelsarray, int widthSize, int heightSize) {
        int len = widthSize * heightSize;
        byte[] rgb = new byte[3];
        // Each row is padded to a multiple of 4 bytes: 8x3 gives 3 rows of 4 bytes; 40x3 gives 3 rows of 8 bytes.
        int rowBytes = (widthSize + 31) / 32 * 4;
        int pixelBinaryLen = rowBytes * heightSize;
        byte[] pixelBinary = new byte[pixelBinaryLen];
        int lineIndex = 1;// 计算bit长度
        int pixelByteIndex = 0;
        // 从最后一行往上逐行取像素，每像素一位
        for (int m = len - 1; m >= 0; m -= widthSize) {
            // The row's output offset is the number of rows already written times rowBytes. For
            // width 10 (rowBytes 4), the second row from the bottom starts at byte 4.
            pixelByteIndex = (len - 1 - m) / widthSize * rowBytes;
            lineIndex = 1;
            for (int n = m - widthSize + 1; n <= m; n++) {
                int p = pixelsarray[n];
                // Only the low three bytes of the ARGB int are used, so alpha is ignored. str
                // lists them as hex in blue, green, red order; for example, 0xFF102030 gives
                // "302010".
                rgb[0] = (byte) (p >> 8 * 0);
                rgb[1] = (byte) (p >> 8 * 1);
                rgb[2] = (byte) (p >> 8 * 2);
                String str = "";

                for (int i = 0; i < 3; i++) {
                    String s = Integer.toHexString(0x00ff & rgb[i]);
                    if (s.length() == 1) s = "0" + s;
                    str += s;
                }
                // lineIndex runs from 1 to 8 within a byte. The ninth pixel of a row moves to the
                // next byte, so pixels 8 and 9 land in the top two bits of the row's second byte.
                if (lineIndex > 8) {
                    pixelByteIndex++;
                    lineIndex = 1;
                }
                Logger2.debug(">>>>>>>>>>>>>>hex>>>>>>>>>>", str);
                // Only a pixel whose three color bytes are all 0xff stays a zero bit.
                if (!str.equals("ffffff")) {
                    pixelBinary[pixelByteIndex] |= (1 << (8 - lineIndex));
                }
                lineIndex++;
            }
        }
        return pixelBinary;
    }

    private byte[] buildBmp(Bitmap bitmap, String filePath) {

        int w = bitmap.getWidth(), h = bitmap.getHeight();

        int[] pixelsarray = new int[w * h];

        bitmap.getPixels(pixelsarray, 0, w, 0, 0, w, h);

        byte[] pixelBinary = packBits(pixelsarray, w, h);

        int pixelsBinaryLen = pixelBinary.length;

        //位图文件头
        byte[] ftype = fileHeader(pixelsBinaryLen + 54 + 8);

        //位图信息头
        byte[] itype = infoHeader(w, h, pixelsBinaryLen);

        //调色板
        byte[] palette = palette();

        // The file header goes at 0, the info header at 14, the palette at 54 and the pixels at
        // 62, which matches the 0x3e offset that fileHeader writes.
        byte[] b = new byte[pixelsBinaryLen + 54 + 8];

        System.arraycopy(ftype, 0, b, 0, ftype.length);

        System.arraycopy(itype, 0, b, 14, itype.length);

        System.arraycopy(palette, 0, b, 54, palette.length);

        System.arraycopy(pixelBinary, 0, b, 54 + palette.length, pixelBinary.length);

        return b;
    }

    public byte[] encode(Bitmap logo, int maxWidthSize, String filepath) {

        int widthSize = logo.getWidth();
        int heightSize = logo.getHeight();

        // Target width is the width rounded down to a multiple of four only when maxWidthSize <= 0
        // and width % 4 != 0; otherwise it is 288. Width 302 gives 300 with max 0 and 288 with max
        // 384, and width 400 with max 0 gives 288. Height is kept, so only the horizontal axis
        // scales.
        if (widthSize > maxWidthSize || widthSize % 4 != 0) {
            //缩放
            if (maxWidthSize <= 0 && (widthSize % 4) != 0) {
                maxWidthSize = widthSize - (widthSize % 4);
            } else {
                maxWidthSize = 288;
            }
            int[] p = new int[]{maxWidthSize, logo.getHeight()};

            Matrix matrix = new Matrix();

            matrix.postScale((float) (p[0]) / (float) (widthSize), (float) (p[1]) / (float) (heightSize));

            logo = Bitmap.createBitmap(logo, 0, 0, widthSize, heightSize, matrix, true);

            Logger2.debug("logo = " + "缩放后" + logo + ", " + "w = " + logo.getWidth() + ", " + "h = " + logo.getHeight());
        }

        logo = BitmapScaler.toGrayscale(logo);

        return buildBmp(logo, filepath);
    }

    private byte[] fileHeader(int len) {

        byte[] b = new byte[14];
        b[0] = 0x42;
        b[1] = 0x4D;
        b[2] = (byte) (len >> 8 * 0);
        b[3] = (byte) (len >> 8 * 1);
        b[4] = (byte) (len >> 8 * 2);
        b[5] = (byte) (len >> 8 * 3);
        b[6] = 0x00;
        b[7] = 0x00;
        b[8] = 0x00;
        b[9] = 0x00;
        b[10] = 0x3e;// 位图数据区距文件头偏移
        b[11] = 0x00;
        b[12] = 0x00;
        b[13] = 0x00;
        return b;
    }

    /**
     * All fields are little-endian. A positive height means rows are stored bottom-up. The header
     * sets one plane, 1 bit per pixel and no compression, with pixelsLen as the image size.
     */
    private byte[] infoHeader(int width, int height, int pixelsLen) {

        byte[] b = new byte[40];
        b[0] = 40;//位图信息头长度
        b[1] = 0;
        b[2] = 0;
        b[3] = 0;
        b[4] = (byte) (width >> 8 * 0);
        b[5] = (byte) (width >> 8 * 1);
        b[6] = (byte) (width >> 8 * 2);
        b[7] = (byte) (width >> 8 * 3);
        b[8] = (byte) (height >> 8 * 0);
        b[9] = (byte) (height >> 8 * 1);
        b[10] = (byte) (height >> 8 * 2);
        b[11] = (byte) (height >> 8 * 3);
        b[12] = 1;
        b[13] = 0;
        b[14] = 1;
        b[15] = 0;
        b[16] = 0;
        b[17] = 0;
        b[18] = 0;
        b[19] = 0;
        b[20] = (byte) (pixelsLen >> 8 * 0);
        b[21] = (byte) (pixelsLen >> 8 * 1);
        b[22] = (byte) (pixelsLen >> 8 * 2);
        b[23] = (byte) (pixelsLen >> 8 * 3);
        b[24] = (byte) 0xC3;// X方向每个米像素位数
        b[25] = (byte) 0x0E;// X方向每个米像素位数
        b[26] = 0;
        b[27] = 0;
        b[28] = (byte) 0xC3;// Y方向每个米像素位数
        b[29] = (byte) 0x0E;// Y方向每个米像素位数
        b[30] = 0;
        b[31] = 0;
        // 调色板包含数
        b[32] = 0;
        b[33] = 0;
        b[34] = 0;
        b[35] = 0;
        b[36] = 0;
        b[37] = 0;
        b[38] = 0;
        b[39] = 0;

        return b;
    }

}

/*
 * Turns a comma-separated barcode request into an Android bitmap sized for a printer. generate
 * splits the request and reads fields 1 to 4 as type code, size code, declared length and data. It
 * looks up a SymbologySpec in the shared static BarCodeType.types table and checks the size code
 * and length against that spec. It then derives a target width and height and has the spec's
 * ZxingWriter render the bitmap. Parse, validation and rendering failures are all rethrown as
 * PrintDataException.
 */
package com.pax.poslink.print;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.ArrayMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.log.FileLogger;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PrintBarcode {
    /**
     * Per-type table entry. dimension picks the sizing rule in generate, lengthRanges pairs a size
     * code with an allowed length, and typeCode selects the PDF417 branch of the size factors.
     */
    private static class SymbologySpec {
        private int typeCode;
        private int dimension;
        private List<SimpleEntry<Integer, LengthRange>> lengthRanges;
        private BarcodeRenderer writer;

        public SymbologySpec(int typeCode, int dimension,
                             List<SimpleEntry<Integer, LengthRange>> lengthRanges,
                             BarcodeRenderer writer) {
            this.typeCode = typeCode;
            this.dimension = dimension;
            this.lengthRanges = lengthRanges;
            this.writer = writer;
        }

        public int getDimension() {
            return dimension;
        }

        public BarcodeRenderer getWriter() {
            return writer;
        }

        /**
         * Accepts when any pair has a key equal to code and dataLength inside its inclusive range;
         * data is not consulted here. For example, CODE128 with code 2 and length 9 fails, because
         * its code-2 ranges are 1–8 and exactly 10.
         */
        public boolean isValid(String data, int code, int dataLength) {

            for (SimpleEntry<Integer, LengthRange> range : lengthRanges) {
                if (range.getKey() == code && dataLength >= range.getValue().getMin()
                        && dataLength <= range.getValue().getMax()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Divisor applied to printer width for 1D codes; smaller factors give wider bars. Example:
         * length 10 gives 1.3 - 10/30*0.6 = 1.1, so a 384-pixel printer encodes at 349 pixels.
         */
        public float getWidthFactor(int dataLength) {
            if (typeCode == BarCodeType.PDF417) { // pdf417
                return 1.2f;
            }
            return 1.3f - dataLength / 30.0f * 0.6f;
        }

        public float getHeightFactor(int dataLength) {
            // Divisor for 1D bar height; generate uses it only when dimension is 1, which includes
            // PDF417. Example: EAN13 with length 12 gives 8 - 1.2 = 6.8, and 384 / 6.8 is about 56
            // pixels tall.
            return (typeCode == BarCodeType.PDF417 ? 6.0f - dataLength / 30.0f * 2.0f : 8.0f - dataLength / 30.0f * 3.0f);
        }
    }

    /**
     * EAN128 validity is decided by the bracketed application identifier at the start of the data
     * and by the declared length; the code argument plays no part.
     */
    private static class Ean128Spec extends SymbologySpec {
        public Ean128Spec(int typeCode, int dimension, List<SimpleEntry<Integer, LengthRange>> lengthRanges, BarcodeRenderer writer) {
            super(typeCode, dimension, lengthRanges, writer);
        }

        private static boolean inRange(int min, int max, int length) {
            return length >= min && length <= max;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public boolean isValid(String data, int code, int dataLength) {
            // Each prefix maps to inclusive bounds on the declared length passed in, not on
            // data.length().
            List<SimpleEntry<String, LengthRange>> list = Arrays.asList(
                    new SimpleEntry<>("[01]", new LengthRange(18, 18)),
                    new SimpleEntry<>("[02]", new LengthRange(18, 18)),
                    new SimpleEntry<>("[10]", new LengthRange(5, 28)),
                    new SimpleEntry<>("[21]", new LengthRange(5, 26)),
                    new SimpleEntry<>("[11]", new LengthRange(10, 10)),
                    new SimpleEntry<>("[13]", new LengthRange(10, 10)),
                    new SimpleEntry<>("[15]", new LengthRange(10, 10)),
                    new SimpleEntry<>("[17]", new LengthRange(10, 10)),
                    new SimpleEntry<>("[30]", new LengthRange(5, 26)),
                    new SimpleEntry<>("[37]", new LengthRange(5, 26)),
                    new SimpleEntry<>("[400]", new LengthRange(6, 26)),
                    new SimpleEntry<>("[401]", new LengthRange(6, 26)),
                    new SimpleEntry<>("[410]", new LengthRange(18, 18)));
            List<SimpleEntry<String, LengthRange>> ranges = new ArrayList<>(list.size() + 10);
            ranges.addAll(list);
            // Adds [3100] through [3109], each requiring a declared length of exactly 12.
            for (int i = 0; i < 10; i++) {
                ranges.add(new SimpleEntry<>("[310" + i + "]", new LengthRange(12, 12)));
            }
            // The first prefix that matches decides the answer, so a matching prefix with the
            // wrong length fails rather than trying later entries. Example: "[01]…" with length 18
            // passes, and with length 17 fails.
            for (SimpleEntry<String, LengthRange> range : ranges) {
                if (data.startsWith(range.getKey())) {
                    return inRange(range.getValue().getMin(), range.getValue().getMax(), dataLength);
                }
            }

            // Data that starts with none of the listed identifiers is rejected.
            return false;
        }
    }

    /**
     * Expects at least five comma-separated fields, and field 0 is never read. Anything after a
     * fifth comma is dropped from the data.
     */
    static BarcodeResult generate(String rawBarcodeString,
                                  int printerPixelWidth /* Which decide bitmap's max pixel width */) throws PrintDataException {
        if (NumberParser.isNullOrEmpty(rawBarcodeString))
            throw new PrintDataException("Barcode Data Invalid");

        // The raw fields start as empty strings so that the format error messages can show
        // whatever was parsed before a failure.
        BarcodeResult barcodeResult = null;
        String codetype = "";
        String datasize = "";
        String dataLength = "";
        try {
            // Example: "X,7,8,11,hello world" gives QR type 7, size code 8 and length 11. That
            // passes the QR range 1–126 and is rendered square at the full printer width.
            String[] barcodeInfo = rawBarcodeString.split(",");
            codetype = barcodeInfo[1];
            datasize = barcodeInfo[2];
            dataLength = barcodeInfo[3];
            String data = barcodeInfo[4];
            int typecode = Integer.parseInt(codetype);
            int size = Integer.parseInt(datasize);
            int len = Integer.parseInt(dataLength);
            SymbologySpec types = BarCodeType.types.get(typecode);
            if (types != null) {
                if (types.isValid(data, size, len)) {
                    try {
                        // 2D codes keep the full width and a square shape; 1D codes scale by data length
                        int encodeWidth = types.getDimension() == 2 ? printerPixelWidth : (int) (printerPixelWidth / types.getWidthFactor(len));
                        int encodeHeight = types.getDimension() == 1 ? (int) (printerPixelWidth / types.getHeightFactor(len)) : encodeWidth;

                        // Every successful path ends here; all other paths throw, so the returned
                        // result is never null.
                        barcodeResult = new BarcodeResult(types.getWriter().render(data, encodeWidth, encodeHeight), typecode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogger.exception(e);
                        throw new PrintDataException("Generate Barcode Fail:" + e.getMessage());
                    }
                } else {
                    throw new PrintDataException("Barcode Format Invalid:" + String.format("code=%s, size=%s, dataLength=%s", codetype, datasize, dataLength));
                }
            } else {
                throw new PrintDataException("Barcode Type Not Supported:" + codetype);
            }
        } catch (NumberFormatException e) {
            throw new PrintDataException("Barcode Format Invalid:" + String.format("code=%s, size=%s, dataLength=%s", codetype, datasize, dataLength));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            FileLogger.exception(e);
            throw new PrintDataException("Barcode Format Invalid");
        }
        return barcodeResult;
    }

    private interface BarcodeRenderer {
        Bitmap render(String data, int width, int height) throws WriterException;
    }

    /**
     * Wraps one zxing format with its own hint map, which defaults to UTF-8 and a margin of 2.
     * Writers are created once in the type table and reused for every call.
     */
    private static class ZxingWriter implements BarcodeRenderer {
        private BarcodeFormat format;
        private EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

        public ZxingWriter(BarcodeFormat format) {
            this.format = format;
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
        }

        /**
         * Changes apply to all later renders of this writer; the table sets these hints during
         * static setup.
         */
        public void setHint(EncodeHintType hint, Object value) {
            hints.put(hint, value);
        }

        /**
         * zxing may return a matrix larger than requested. It is converted to black and white
         * pixels, cropped horizontally to the first and last dark columns of row 0, and then
         * scaled to exactly maxWidth by maxHeight.
         */
        static Bitmap encode(String contents, int maxWidth, int maxHeight, BarcodeFormat format, Map<EncodeHintType, Object> hints)
                throws WriterException {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(contents, format, maxWidth, maxHeight, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // If row 0 has no dark pixel, as with a quiet zone above a 2D code, xmin stays 0 and
            // xmax stays width, so nothing is cropped.
            int xmin = 0;
            for (int i = 0; i < width; i++) {
                if (matrix.get(i, 0)) {
                    xmin = i;
                    break;
                }
            }
            int xmax = width;
            for (int i = width - 1; i > 0; i--) {
                if (matrix.get(i, 0)) {
                    xmax = i + 1;
                    break;
                }
            }

            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row-major, with offset y*width marking the start of each
                    // row.
                    pixels[offset + x] = matrix.get(x, y)? Color.BLACK : Color.WHITE;
                }
            }

            // RGB_565 has no alpha channel, which is enough for black and white output.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (xmin != 0 || xmax - xmin != bitmap.getWidth() || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(bitmap, xmin, 0, xmax - xmin, height);
            }
            if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) { // scale to the requested size
                // Filtering is off so scaling uses nearest-neighbour sampling and keeps bar edges
                // hard.
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
            }
            return bitmap;
        }

        @Override
        public Bitmap render(String data, int width, int height) throws WriterException {
            // Only the writer given Boolean.TRUE for GS1_FORMAT strips brackets. For example,
            // "[01]123" becomes "01123", and zxing then encodes it as GS1 Code 128.
            if (format == BarcodeFormat.CODE_128 && Boolean.TRUE == hints.get(EncodeHintType.GS1_FORMAT)) {
                data = data.replaceAll("\\[", "").replaceAll("\\]", "");
            }
            return encode(data, width, height, format, hints);

        }
    }

    /**
     * Carries the rendered bitmap together with the type code and data that produced it.
     */
    static class BarcodeResult {
        private Bitmap bitmap;
        private int typeCode;
        private String data;

        public BarcodeResult(Bitmap bitmap, int typeCode, String data) {
            this.bitmap = bitmap;
            this.typeCode = typeCode;
            this.data = data;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getData() {
            return data;
        }

        /**
         * PDF417 and QR report false here, even though PDF417 is registered with dimension 1 for
         * sizing.
         */
        public boolean is1D() {
            return typeCode == BarCodeType.CODE128 || typeCode == BarCodeType.CODE39 || typeCode == BarCodeType.EAN13 || typeCode == BarCodeType.EAN128;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class BarCodeType {
        /**
         * GRIDMATRIX has no table entry, so generate rejects code 6 as not supported.
         */
        public static final int CODE39 = 1, CODE128 = 2, EAN13 = 3, EAN128 = 4, PDF417 = 5, GRIDMATRIX = 6, QRCODE = 7;

        /**
         * Filled only by the static initializer below and read by generate.
         */
        static final Map<Integer, SymbologySpec> types = new ArrayMap<>();

        static {
            types.put(BarCodeType.CODE39, new SymbologySpec(
                    BarCodeType.CODE39,
                    1,
                    Collections.<SimpleEntry<Integer, LengthRange>>singletonList(new SimpleEntry<>(1, new LengthRange(1, 12))),
                    new ZxingWriter(BarcodeFormat.CODE_39)));

            // Size code 2 has two entries with the same key, so a length of 1 to 8 or exactly 10
            // passes.
            types.put(BarCodeType.CODE128, new SymbologySpec(BarCodeType.CODE128, 1, Arrays.asList(
                    new SimpleEntry<>(1, new LengthRange(1, 26)),
                    new SimpleEntry<>(2, new LengthRange(1, 8)),
                    new SimpleEntry<>(2, new LengthRange(10, 10))
            ), new ZxingWriter(BarcodeFormat.CODE_128)));

            types.put(BarCodeType.EAN13,
                    new SymbologySpec(BarCodeType.EAN13, 1, Arrays.asList(
                            new SimpleEntry<>(1, new LengthRange(12, 12))),
                            new ZxingWriter(BarcodeFormat.EAN_13)));

            // A separate Code 128 writer with the GS1 hint, so plain CODE128 requests keep
            // brackets and encode without GS1.
            ZxingWriter ean128writer = new ZxingWriter(BarcodeFormat.CODE_128);
            ean128writer.setHint(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
            types.put(BarCodeType.EAN128, new Ean128Spec(BarCodeType.EAN128, 1,
                    Arrays.asList(new SimpleEntry<>(1, new LengthRange(5, 28))
                    ), ean128writer));

            ZxingWriter pdf417writer = new ZxingWriter(BarcodeFormat.PDF_417);
            // Overrides the default UTF-8 charset for this writer only.
            pdf417writer.setHint(EncodeHintType.CHARACTER_SET, "ISO8859-1");
            // Registered with dimension 1, so PDF417 is stretched by the width and height factors
            // instead of being drawn square.
            types.put(BarCodeType.PDF417, new SymbologySpec(BarCodeType.PDF417, 1, Arrays.asList(
                            new SimpleEntry<>(2, new LengthRange(1, 74))
                    ),
                    pdf417writer));

            // Dimension 2 makes generate render QR square at the full printer width.
            types.put(BarCodeType.QRCODE,
                    new SymbologySpec(BarCodeType.QRCODE, 2, Arrays.asList(
                            new SimpleEntry<>(8, new LengthRange(1, 126))
                    ), new ZxingWriter(BarcodeFormat.QR_CODE)));
        }
    }

    /**
     * Inclusive lower and upper bounds on a declared data length.
     */
    private static class LengthRange {
        private int min, max;

        public LengthRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}

/*
 * Decodes binary tensor blobs into shape and value pairs, and turns ordered lists of those pairs
 * into detection, face, fresh-item and registration results. parseTensor reads a 24-byte header
 * (an 8-byte type name, then the byte length of the shape, then the byte length of the data), then
 * a shape of 32-bit ints from offset 24, then the data as a typed array or string array. It
 * returns Object[]{int[] shape, values}. The build methods find each tensor by its position in the
 * list and read box rows of shape[1] floats each. Every method is static synchronized, so all
 * calls are serialized on the class lock.
 */
package app.ai.parse;

import app.beldavo.AiImageManager;
import config.AppSettings;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiFaceResult;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRegisterPicture;

import com.pospalai.bean.AiFreshTwoResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * The lock is reentrant, so the nested calls, such as parseTensor calling readShape and readInts,
 * do not block themselves.
 */
public class AiResultParser {
    /**
     * The list size picks the layout: exactly one tensor means boxes only; three or more means
     * boxes, classes, and then picture ids or scores. Any other size, or a null list, yields null.
     */
    public static synchronized List<AiDetectResult> buildDetectResults(List<Object[]> list) {
        int[] boxShape;
        float[] boxValues;
        float[] box;
        if (list == null || list.size() != 1) {
            if (list != null && list.size() >= 3) {
                boxShape = (int[]) list.get(0)[0];
                boxValues = (float[]) list.get(0)[1];
                int[] classShape = (int[]) list.get(1)[0];
                String[] ocrClass = (String[]) list.get(1)[1];
                // One scratch row is reused for every box; its values are passed on as primitives,
                // so reuse does not disturb earlier results.
                box = new float[boxShape[1]];
                List<AiDetectResult> results = new ArrayList<>();

                for (int i = 0; i < boxShape[0]; ++i) {
                    List<AiProduct> products = new ArrayList<>();
                    System.arraycopy(boxValues, i * boxShape[1], box, 0, boxShape[1]);
                    // Corner coordinates become width and height: the row [10, 20, 50, 80] gives
                    // x=10, y=20, width=40, height=60.
                    box[2] -= box[0];
                    box[3] -= box[1];
                    AiProduct product;
                    if (AiImageManager.isCalcRods2Mode()) {
                        Logger2.debug("qzm---->cllass = " + ocrClass[i]);
                        String[] categories = ocrClass[i].split(",");
                        // In this mode the third tensor holds one comma-separated picture id
                        // string per box, matched by position k to the categories.
                        String[] pictureIds = ((String[]) list.get(2)[1])[i].split(",");
                        if (AppSettings.enableSaleReturn) {
                            // With sale return enabled a fourth tensor is needed, holding
                            // scoreShape[1] scores per box, read row by row like the boxes.
                            int[] scoreShape = (int[]) list.get(3)[0];
                            float[] scoreValues = (float[]) list.get(3)[1];
                            float[] scores = new float[scoreShape[1]];
                            System.arraycopy(scoreValues, i * scoreShape[1], scores, 0, scoreShape[1]);

                            // The test runs before each add, so at most five products are kept per
                            // box.
                            for (int k = 0; k < categories.length && products.size() <= 4; ++k) {
                                product = new AiProduct();
                                product.setOriginalCategory(categories[k]);
                                product.setCategory(categories[k]);
                                product.setPictureId(pictureIds[k]);
                                // Scores are scaled to percent: 0.87 becomes 87.
                                product.setConfidence(scores[k] * 100.0F);
                                products.add(product);
                            }
                        } else {
                            for (int k = 0; k < categories.length && products.size() <= 4; ++k) {
                                product = new AiProduct();
                                product.setOriginalCategory(categories[k]);
                                product.setCategory(categories[k]);
                                product.setPictureId(pictureIds[k]);
                                // Without per-category scores, every candidate gets full
                                // confidence.
                                product.setConfidence(100.0F);
                                products.add(product);
                            }
                        }

                        // The list is reordered and then replaced by the filtered list that
                        // AiImageManager returns.
                        AiImageManager.moveNoteSellToFront(products);
                        products = AiImageManager.filterNoteSells(products);
                    } else {
                        // Here the third tensor is a flat float array with one score per box,
                        // indexed by i.
                        float[] scores = (float[]) list.get(2)[1];
                        Logger2.debug("qzm---->barcode = " + ocrClass[i] + ",score = " + scores[i] + ",x = " + box[0] + "  y = " + box[1] + "  width = " + box[2] + "  height = " + box[3]);
                        product = new AiProduct();
                        // String concatenation turns a null class into the text "null" rather than
                        // failing.
                        product.setCategory("" + ocrClass[i]);
                        product.setConfidence(scores[i] * 100.0F);
                        products.add(product);
                    }

                    AiLocation location = new AiLocation(box[0], box[1], box[2], box[3]);
                    AiDetectResult detectResult = new AiDetectResult(location, products);
                    results.add(detectResult);
                }

                return results;
            } else {
                return null;
            }
        } else {
            // A single tensor carries only boxes, so each result has a null product list.
            boxShape = (int[]) list.get(0)[0];
            boxValues = (float[]) list.get(0)[1];
            box = new float[boxShape[1]];
            List<AiDetectResult> results = new ArrayList<>();

            for (int i = 0; i < boxShape[0]; ++i) {
                System.arraycopy(boxValues, i * boxShape[1], box, 0, boxShape[1]);
                box[2] -= box[0];
                box[3] -= box[1];
                AiDetectResult detectResult = new AiDetectResult(new AiLocation(box[0], box[1], box[2], box[3]), (List) null);
                results.add(detectResult);
            }

            return results;
        }
    }

    /**
     * The data byte length sits in header bytes 16 to 24.
     */
    public static synchronized int readDataLen(byte[] dataBuffer) {
        byte[] dataLenBuffer = new byte[8];
        System.arraycopy(dataBuffer, 16, dataLenBuffer, 0, 8);
        // The hex text is parsed in base 10, so it must contain only decimal digits and fit in an
        // int. Otherwise Integer.parseInt throws NumberFormatException.
        String dataLenStr = HexCodec.toHex(dataLenBuffer).replace(" ", "");
        return Integer.parseInt(dataLenStr);
    }

    /**
     * shapeLen is a byte count, so shapeLen / 4 ints are read from offset 24.
     */
    public static synchronized int[] readShape(byte[] dataBuffer, int shapeLen, boolean isLittleEnd) {

        return readIntsFromBytes(dataBuffer, 24, shapeLen, isLittleEnd);
    }

    /**
     * The shape byte length sits in header bytes 8 to 16 and is decoded the same way as
     * readDataLen.
     */
    public static synchronized int readShapeLen(byte[] dataBuffer) {

        byte[] dataLenBuffer = new byte[8];
        System.arraycopy(dataBuffer, 8, dataLenBuffer, 0, 8);
        String shapeLenStr = HexCodec.toHex(dataLenBuffer).replace(" ", "");
        return Integer.parseInt(shapeLenStr);
    }

    public static synchronized String readTypeName(byte[] buffer) {

        byte[] typeBuffer = new byte[8];
        System.arraycopy(buffer, 0, typeBuffer, 0, 8);
        // trim also strips NUL padding, since it removes every char up to the space character.
        String typeCode = new String(typeBuffer, StandardCharsets.US_ASCII).trim();
        Logger2.debug("qzm---->", "getTpye: " + typeCode);
        return typeCode;
    }

    /**
     * The wrapped buffer's position is offset and its limit is offset + length; without the flag
     * the default big-endian order applies.
     */
    public static synchronized ByteBuffer wrapBuffer(byte[] buffer, int offset, int length, boolean isLittleEnd) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, length);
        if (isLittleEnd) {
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        return byteBuffer;
    }

    /**
     * Returns null for a "None" type or a non-positive data length. An unrecognised type name
     * returns the shape with a null value slot.
     */
    public static synchronized Object[] parseTensor(byte[] dataBuffer, boolean isLittleEnd) {

        //检测类型
        String typeNameStr = readTypeName(dataBuffer);
        // The type is checked before the lengths are decoded.
        if (typeNameStr.equals("None")) {
            return null;
        }

        //获得维度长度
        int shapeLen = readShapeLen(dataBuffer);
        //获得数据长度
        int dataLen = readDataLen(dataBuffer);

        Object[] result = new Object[2];

        Logger2.debug("qzm---->", "parse" + " typeNameStr: " + typeNameStr + "\tshapeLen: " + shapeLen + "\tdataLen: " + dataLen);

        if (dataLen <= 0) {
            return null;
        }

        //读取维度数组
        int[] shapeArr = readShape(dataBuffer, shapeLen, true);
        // The shape is always read little-endian, whatever isLittleEnd says; only the data honours
        // the flag.
        result[0] = shapeArr;
        String shapeStr = "";
        for (int s : shapeArr) {
            shapeStr += s + ",";
        }
        Logger2.info("qzm---->", "shapeArr = " + shapeStr);

        //读取数据
        ByteBuffer wrap = ByteBuffer.wrap(dataBuffer, 24 + shapeLen, dataLen);
        // The data view starts right after the shape, at byte 24 + shapeLen, and spans dataLen
        // bytes.
        if (isLittleEnd) {
            wrap.order(ByteOrder.LITTLE_ENDIAN);
        }

        // Numeric types each map to their own typed reader; for string types result[1] stays null
        // here and is filled below.
        switch (typeNameStr) {
            case "int32":
                result[1] = readInts(wrap);
                break;
            case "int64":
                result[1] = readLongs(wrap);
                break;
            case "float32":
                result[1] = readFloats(wrap);
                break;
            case "float64":
                result[1] = readDoubleValues(wrap);
                break;
        }
        // String tensors are read as 2-byte chars and zero chars are dropped.
        if (typeNameStr.contains("<U")) {
            //解析二维数组类型字符串
            if (shapeArr.length > 1) {
                int itemCount = shapeArr[0];
                // Worked sizes: dataLen 120 with shape [3, 2] gives 40 bytes per item and 40 / 2 /
                // 2 = 10 chars per sub-item.
                int memItemLen = dataLen / shapeArr[0];
                int subItemCount = shapeArr[1];
                int subItemLen = memItemLen / shapeArr[1] / 2;
                Logger2.debug("qzm----> itemCount=" + itemCount + " itemLen=" + memItemLen + " subItemCount=" + subItemCount + " subItemLen=" + subItemLen);
                String[] strings = new String[itemCount];
                // A single builder is shared by all items and emptied after each one is stored.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < itemCount; i++) {
                    // Each item gets its own view at its byte offset, so char positions restart at
                    // zero for every item.
                    ByteBuffer buffer = ByteBuffer.wrap(dataBuffer, 24 + shapeLen + i * memItemLen, memItemLen);
                    if (isLittleEnd) {
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                    }
                    CharBuffer charBuffer = buffer.asCharBuffer();
                    int j = 0;
                    while (charBuffer.hasRemaining()) {
                        char aChar = charBuffer.get();
                        // The boundary check runs right after get and before the zero check, so
                        // the comma is appended ahead of that sub-item's final char.
                        if (charBuffer.position() == j * subItemLen + subItemLen) {
                            stringBuffer.append(",");
                            j++;
                        }
                        String hexString = Integer.toHexString(aChar);
                        // Only char 0 has the hex text "0", so padding is skipped while every
                        // other char is kept.
                        if (hexString.equals("0")) {
                            continue;
                        }

                        stringBuffer.append(aChar);
                    }
                    // Only one trailing comma is removed; empty sub-items in the middle still
                    // leave ",," in the joined string.
                    if (stringBuffer.toString().endsWith(",")) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    Logger2.debug("qzm---->", "parse" + ": stringBuffer: " + stringBuffer.toString() + "  i = " + i);
                    strings[i] = stringBuffer.toString();
                    stringBuffer.setLength(0);
                }
                result[1] = strings;
            } else {
                int itemCount = shapeArr[0];
                int itemLen = dataLen;
                // A zero item count leaves itemLen as dataLen, which avoids dividing by zero.
                if (itemCount != 0) {
                    itemLen = dataLen / itemCount;
                }
                Logger2.debug("qzm---->  itemCount = " + itemCount + " itemLen = " + itemLen);
                result[1] = readStrings(wrap, itemLen, itemCount);
            }
        }

        return result;
    }

    /**
     * The view starts at the byte buffer's position, so its limit is the remaining bytes divided
     * by 8; leftover bytes are ignored.
     */
    public static synchronized double[] readDoubles(ByteBuffer wrap) {

        DoubleBuffer doubleBuffer = wrap.asDoubleBuffer();
        double[] values = new double[doubleBuffer.limit()];
        int i = 0;
        while (doubleBuffer.hasRemaining()) {
            // The absolute get only peeks for the log and does not move the position.
            Logger2.debug("qzm---->", "parse" + ": doubleBuffer: " + doubleBuffer.position() + " -> " + doubleBuffer.get(doubleBuffer.position()));
            values[i++] = doubleBuffer.get();

        }
        return values;
    }

    /**
     * Empty input short-circuits to null before buildDetectResults applies its own size rules.
     */
    public static synchronized List<AiDetectResult> getDetectResults(List<Object[]> list) {
        return ListUtil.isEmpty(list) ? null : buildDetectResults(list);
    }

    /**
     * Same pattern as readDoubles with 4-byte floats: the array length is the remaining bytes
     * divided by 4.
     */
    public static synchronized float[] readFloats(ByteBuffer wrap) {

        FloatBuffer doubleBuffer = wrap.asFloatBuffer();
        float[] values = new float[doubleBuffer.limit()];
        int i = 0;
        while (doubleBuffer.hasRemaining()) {
            Logger2.debug("qzm---->", "parse" + ": doubleBuffer: " + doubleBuffer.position() + " -> " + doubleBuffer.get(doubleBuffer.position()));
            values[i++] = doubleBuffer.get();

        }
        return values;
    }

    /**
     * Requires exactly four tensors: boxes, person ids, face ids and scores. Any other count, or
     * an empty list, gives null.
     */
    public static synchronized List<AiFaceResult> buildFaceResults(List<Object[]> list) {
        if (ListUtil.isEmpty(list)) {
            return null;
        } else if (list != null && list.size() == 4) {
            int[] boxShape = (int[]) list.get(0)[0];
            float[] boxValues = (float[]) list.get(0)[1];
            int[] personIdShape = (int[]) list.get(1)[0];
            String[] personIds = (String[]) list.get(1)[1];
            int[] faceIdShape = (int[]) list.get(2)[0];
            String[] faceIds = (String[]) list.get(2)[1];
            int[] scoreShape = (int[]) list.get(3)[0];
            float[] scores = (float[]) list.get(3)[1];
            float[] box = new float[boxShape[1]];
            List<AiFaceResult> faceResults = new ArrayList<>();

            // The loop count comes from the score shape, not the box shape, and boxes stay as
            // corner coordinates.
            for (int i = 0; i < scoreShape[0]; ++i) {
                System.arraycopy(boxValues, i * boxShape[1], box, 0, boxShape[1]);
                AiFaceResult faceResult = new AiFaceResult();
                faceResult.setXmin(box[0]);
                faceResult.setYmin(box[1]);
                faceResult.setXmax(box[2]);
                faceResult.setYmax(box[3]);
                String personId = personIds[i];
                // Only the part before the first comma is kept: "p1,p2" becomes "p1". Empty or
                // comma-free ids are stored as they are.
                if (StringUtil2.isNotEmpty(personId) && personId.contains(",")) {
                    personId = personId.split(",")[0];
                }

                faceResult.setPersonId(personId);
                String faceId = faceIds[i];
                if (StringUtil2.isNotEmpty(faceId) && faceId.contains(",")) {
                    faceId = faceId.split(",")[0];
                }

                faceResult.setFaceId(faceId);
                // Face scores are stored raw, without the ×100 scaling used for products.
                faceResult.setScore(scores[i]);
                Logger2.debug("qzm----->aiFaceResult = " + faceResult.toString());
                faceResults.add(faceResult);
            }

            Logger2.debug("qzm---->aiFaceResults.size = " + faceResults.size());
            return faceResults;
        } else {
            return null;
        }
    }

    /**
     * The 8-byte counterpart of readInts; the array length is the remaining bytes divided by 8.
     */
    public static synchronized long[] readLongs(ByteBuffer wrap) {

        LongBuffer doubleBuffer = wrap.asLongBuffer();
        long[] values = new long[doubleBuffer.limit()];
        int i = 0;
        while (doubleBuffer.hasRemaining()) {
            Logger2.debug("qzm---->", "parse" + ": doubleBuffer: " + doubleBuffer.position() + " -> " + doubleBuffer.get(doubleBuffer.position()));
            values[i++] = doubleBuffer.get();

        }
        return values;
    }

    /**
     * Delegates to readDoubles without changing the buffer.
     */
    public static synchronized double[] readDoubleValues(ByteBuffer wrap) {
        return readDoubles(wrap);
    }

    /**
     * Fills an int array with one entry per 4 remaining bytes, advancing only the derived view,
     * not the source ByteBuffer.
     */
    public static synchronized int[] readInts(ByteBuffer wrap) {
        IntBuffer doubleBuffer = wrap.asIntBuffer();
        int[] values = new int[doubleBuffer.limit()];
        int i = 0;
        while (doubleBuffer.hasRemaining()) {
            Logger2.debug("qzm---->", "parse" + ": doubleBuffer: " + doubleBuffer.position() + " -> " + doubleBuffer.get(doubleBuffer.position()));
            values[i++] = doubleBuffer.get();

        }
        return values;

    }

    /**
     * Wraps the byte range and reads it as ints, so length should be a multiple of 4.
     */
    public static synchronized int[] readIntsFromBytes(byte[] buffer, int offset, int length, boolean isLittleEnd) {

        return readInts(wrapBuffer(buffer, offset, length, isLittleEnd));
    }

    /**
     * Returns the value slot of the first tensor, which must hold a String[].
     */
    public static synchronized String[] getStringArray(List<Object[]> list) {
        return ListUtil.isEmpty(list) ? null : list.size() > 0 ? (String[]) list.get(0)[1] : null;
    }

    /**
     * Pairs the string outputs of the first tensor with the float scores of the second, by index.
     */
    public static synchronized List<AiFreshTwoResult> buildFreshResults(List<Object[]> list) {
        if (ListUtil.isEmpty(list)) {
            return null;
        } else {
            if (list.size() >= 2) {
                String[] ocrOuts = (String[]) list.get(0)[1];
                float[] scores = (float[]) list.get(1)[1];
                if (ocrOuts.length > 0) {
                    List<AiFreshTwoResult> res = new ArrayList<>(5);
                    // The condition i <= 5 allows up to six results, though the list is sized for
                    // five.
                    for (int i = 0; i < ocrOuts.length && i <= 5; ++i) {
                        AiFreshTwoResult at = new AiFreshTwoResult(ocrOuts[i], scores[i]);
                        res.add(at);
                    }
                    return res;
                }

            }
            return null;
        }
    }

    /**
     * Splits a flat char run into itemCount strings of itemLen bytes each, dropping zero chars.
     */
    public static synchronized String[] readStrings(ByteBuffer wrap, int itemLen, int itemCount) {


        String[] strings = new String[itemCount];
        CharBuffer charBuffer = wrap.asCharBuffer();
        StringBuffer stringBuffer = new StringBuffer();
        int j = 0;

        // itemLen is in bytes and chars are 2 bytes, so each item spans itemLen / 2 chars.
        int divisor = itemLen / 2;
        Logger2.debug("qzm---->", "charBuffer.limit() = " + charBuffer.limit());
        while (charBuffer.hasRemaining()) {
            char aChar = charBuffer.get();
            String hexString = Integer.toHexString(aChar);

            // Position is always at least 1 after get, so the first test never blocks. When
            // position reaches (j + 1) × divisor, the collected text is stored before the boundary
            // char is appended, so that char starts the next string.
            if (charBuffer.position() != 0 && charBuffer.position() == j * divisor + divisor) {
                Logger2.debug("qzm---->", "parse" + ": stringBuffer: " + stringBuffer.toString() + "  j = " + j);

                strings[j] = stringBuffer.toString();
                stringBuffer.setLength(0);
                j++;
            }
            if (hexString.equals("0")) {
                continue;
            }
            stringBuffer.append(aChar);

        }
        return strings;
    }

    /**
     * Needs at least two tensors: boxes and one barcode per box. Fewer, or an empty list, gives
     * null.
     */
    public static synchronized AiRegister buildRegister(List<Object[]> list) {
        if (ListUtil.isEmpty(list)) {
            return null;
        } else if (list.size() >= 2) {
            Object[] boxTensor = list.get(0);
            Object[] barcodeTensor = list.get(1);
            int[] boxShape = (int[]) boxTensor[0];
            float[] boxValues = (float[]) boxTensor[1];
            String[] barcodes = (String[]) barcodeTensor[1];
            float[] box = new float[boxShape[1]];
            List<AiRegisterPicture> pictures = new ArrayList<>();

            for (int i = 0; i < boxShape[0]; ++i) {
                System.arraycopy(boxValues, i * boxShape[1], box, 0, boxShape[1]);
                // The same corner-to-size conversion as detection: x2 − x1 is the width and y2 −
                // y1 is the height.
                box[2] -= box[0];
                box[3] -= box[1];
                Logger2.debug("qzm--->barcode = " + barcodes[i] + ",x = " + box[0] + "  y = " + box[1] + "  width = " + box[2] + "  height = " + box[3]);
                AiRegisterPicture picture = new AiRegisterPicture(barcodes[i], box[0], box[1], box[2], box[3]);
                pictures.add(picture);
            }

            AiRegister register = new AiRegister();
            register.setAiRegisterPictures(pictures);
            // Delete ids come from the third tensor only when there are exactly three tensors;
            // with four or more it is ignored.
            if (list.size() == 3) {
                register.setDeleteIds((String[]) list.get(2)[1]);
            }

            Logger2.debug("qzm---->aiRegister = " + register.toString());
            return register;
        } else {
            return null;
        }
    }
}

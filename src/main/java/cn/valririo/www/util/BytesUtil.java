/*
 * Reads the first four bytes of an array as an unsigned little-endian 32-bit number, as a long or
 * as decimal text.
 */
package cn.valririo.www.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BytesUtil {

    /**
     * Pads to ten digits, which is the width of the largest unsigned 32-bit value, so bytes 01 00
     * 00 00 give "0000000001".
     */
    public static String formatUnsignedInt(byte[] bBytes) {
        return  String.format("%010d", readUnsignedInt(bBytes));
    }

    /**
     * Arrays shorter than four bytes give 0. Bytes after the fourth are ignored.
     */
    public static long readUnsignedInt(byte[] bBytes) {
        ByteBuffer wrap = ByteBuffer.wrap(bBytes);
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuffer = wrap.asIntBuffer();
        if (intBuffer.remaining() > 0) {
            int i = intBuffer.get();
            // The bytes FF FF FF FF read as int -1 and come back as 4294967295.
            if (i < 0) {
                return toUnsignedLong(i);
            } else {
                return i;
            }
        } else {
            intBuffer.clear();
            return 0;
        }
    }

    public static long toUnsignedLong(int value) {
        return value & 0xffffffffL;
    }
}

/*
 * Static conversions between bytes and text: big-endian two-byte shorts, hex through HexCodec, and
 * UTF-8 decoding.
 */
package util;

import java.nio.charset.StandardCharsets;

import app.ai.parse.HexCodec;

public final class ByteCodec {
    private ByteCodec() {
    }

    /** The two bytes of value, high byte first. */
    public static byte[] toBytes(short value) {
        // Example: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static String toHex(byte[] bytes) {
        return HexCodec.toHex(bytes);
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

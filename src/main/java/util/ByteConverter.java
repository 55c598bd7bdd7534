package util;

import java.nio.charset.StandardCharsets;

public final class ByteConverter {
    private ByteConverter() {
    }

    /** The password's chars as bytes: the low 8 bits of each char when is8Bits, else UTF-8. */
    public static byte[] toBytes(char[] chars, boolean is8Bits) {
        if (!is8Bits) {
            return new String(chars).getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }
}

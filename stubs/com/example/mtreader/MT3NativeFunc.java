// Stand-in for the MT3 card reader's JNI class com.example.mtreader.MT3NativeFunc (native reader
// driver, not published): every device call fails as with no reader attached; the two text
// helpers convert between hex text and bytes.
package com.example.mtreader;

public final class MT3NativeFunc {
    private static final int NO_DEVICE = -1;

    private MT3NativeFunc() {
    }

    public static int opendevicefd(int fd) {
        return NO_DEVICE;
    }

    public static int opendevicefdpath(String path, int fd) {
        return NO_DEVICE;
    }

    public static int closedevice() {
        return NO_DEVICE;
    }

    public static String getversion() {
        return null;
    }

    public static int devbeep(int times, int interval, int duration) {
        return NO_DEVICE;
    }

    public static int rfcard(byte[] atr) {
        return NO_DEVICE;
    }

    public static int rfauthkey(byte keyType, char address, byte[] key) {
        return NO_DEVICE;
    }

    public static int rfread(byte address, byte[] data) {
        return NO_DEVICE;
    }

    public static int OpenCard(byte[] cardType, byte[] apdu, int[] sw1sw2) {
        return NO_DEVICE;
    }

    /** Hex text (two characters a byte) to bytes: len bytes from src into dest. */
    public static int asc2hex(byte[] src, byte[] dest, int len) {
        for (int i = 0; i < len && 2 * i + 1 < src.length && i < dest.length; i++) {
            dest[i] = (byte) ((Character.digit(src[2 * i], 16) << 4) | Character.digit(src[2 * i + 1], 16));
        }
        return 0;
    }

    /** Bytes to upper-case hex text: len bytes of src into 2 * len characters of dest. */
    public static int hex2asc(byte[] src, byte[] dest, int len) {
        final String digits = "0123456789ABCDEF";
        for (int i = 0; i < len && i < src.length && 2 * i + 1 < dest.length; i++) {
            dest[2 * i] = (byte) digits.charAt((src[i] >> 4) & 0xF);
            dest[2 * i + 1] = (byte) digits.charAt(src[i] & 0xF);
        }
        return 0;
    }
}

package app.common;

import android.util.Base64;

import java.math.BigInteger;

/**
 * Text forms of byte arrays for RsaEncryptor: Base64 (radix 0), or the unsigned number in the
 * given radix. Written from its callers; the tree shows no rule for radixes other than 0.
 */
public class EncodeUtils {

    public static String encode(byte[] bytes, int radix) {
        if (bytes == null) {
            return null;
        }
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return new BigInteger(1, bytes).toString(radix);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

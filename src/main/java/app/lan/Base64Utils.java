/*
 * Converts between byte arrays and Android Base64 text using NO_WRAP, so the encoded text has no
 * line breaks.
 */
package app.lan;

import android.util.Base64;

public final class Base64Utils {

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

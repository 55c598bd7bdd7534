/*
 * Hash and text-encoding helpers: MD5 digests returned as upper-case hex, the request signatures
 * built on them, Base64 text encode and decode through UTF-8, and SHA-1 as lower-case hex.
 * Failures are returned as null rather than thrown.
 */
package cn.valririo.www.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil2 {
    public static String md5(String objStr) {
        try {
            // Hashes the UTF-8 bytes; any exception, including an unknown algorithm, gives null
            // rather than a digest.
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(objStr.getBytes("utf8"));
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Request signature: the MD5 of the text (data-token-signature: body + time-stamp + access token).
     */
    public static String sign(String text) {
        return md5(text);
    }

    /**
     * Signature keyed with a secret such as the account password (data-signature at sign-in): the
     * key enters as its MD5, the form registration sends the password in (encryptPassword), so the
     * cloud can check it against what it stores.
     */
    public static String sign(String text, String key) {
        // The key is hashed first and its hex appended, so the outer hash covers the text followed
        // by the key's 32-character MD5.
        return md5(text + md5(key));
    }

    public static String encrypt(String text) {
        return sign(text);
    }

    public static String encrypt(String text, String key) {
        return sign(text, key);
    }

    public static String base64Encode(String code) {
        String encodeStr = null;
        byte[] bytes = null;
        try {
            bytes = code.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            // Flag 0 is Base64.DEFAULT, whose output contains line breaks; null is returned if the
            // bytes cannot be produced.
            encodeStr = Base64.encodeToString(bytes, 0);
        }
        return encodeStr;
    }

    public static String base64Decode(String code) {
        String decodeStr = null;
        if (code == null) {
            return null;
        }
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which is caught, so
            // null comes back.
            decodeStr = new String(Base64.decode(code, 0), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a negative byte into 0..255, so -1 gives "FF", and a single
            // hex digit is zero-padded, so 10 gives "0A".
            String tmp = Integer.toHexString(bytes[i] & 255);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            md5str.append(tmp.toUpperCase());
        }
        return md5str.toString();
    }

    public static String sha1Hex(String data) {
        if (data != null && data.length() != 0) {
            // Lower-case table, so SHA-1 hex is lower-case while md5 hex from bytesToHex is
            // upper-case; null or empty input gives null.
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            try {
                MessageDigest alga = MessageDigest.getInstance("SHA1");
                alga.update(data.getBytes("UTF-8"));
                byte[] bits = alga.digest();
                int len = bits.length;
                int i = 0;
                char[] chars = new char[len * 2];
                int k = 0;
                int length = bits.length;
                while (i < length) {
                    byte b0 = bits[i];
                    int k2 = k + 1;
                    // High nibble first, then low; the mask drops the sign bits that shifting a
                    // negative byte brings in.
                    chars[k] = hexDigits[(b0 >>> 4) & 15];
                    k = k2 + 1;
                    chars[k2] = hexDigits[b0 & 15];
                    i++;
                }
                return new String(chars);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}

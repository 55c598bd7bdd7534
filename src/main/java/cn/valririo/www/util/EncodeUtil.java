/*
 * String encoding helpers. md5 hashes the UTF-8 bytes and formats the digest with toHexString. The
 * Base64 pair converts between UTF-8 text and Android's Base64 with DEFAULT flags. On failure they
 * print the stack trace and return null.
 */
package cn.valririo.www.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtil {
    /**
     * md5 加密字符串，返回大写十六进制
     */
    public static String md5(String str) {
        // 生成一个MD5加密计算摘要
        try {
            // A null str throws inside the try, and the method then returns null.
            MessageDigest md = MessageDigest.getInstance("md5");
            // 计算md5函数
            md.update(str.getBytes("utf8"));
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Encode(String string) {
        byte[] bytes = null;
        try {
            // Only UnsupportedEncodingException is caught, so a null string throws
            // NullPointerException to the caller.
            bytes = string.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            // The DEFAULT flag wraps output lines and ends it with a newline.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    public static String base64Decode(String str) {
        if (str == null) {
            return null;
        }
        String ret = null;
        try {
            // Malformed Base64 raises IllegalArgumentException, which is caught, so the method
            // returns null.
            byte[] bstr = Base64.decode(str, Base64.DEFAULT);
            ret = new String(bstr, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String toHexString(byte[] b) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking maps negative bytes to 0–255, e.g. -1 becomes "ff"; single digits are
            // padded, so 10 becomes "0A", and an MD5 digest becomes 32 characters.
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            buf.append(s.toUpperCase());
        }
        return buf.toString();
    }
}

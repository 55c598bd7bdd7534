// Stand-in for the UpYun Android SDK's com.upyun.library.utils.UpYunUtils (not on a registry):
// MD5 digests as lowercase hex.
package com.upyun.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpYunUtils {
    private UpYunUtils() {
    }

    public static String md5Hex(String text) {
        MessageDigest md5 = md5();
        md5.update(text.getBytes(StandardCharsets.UTF_8));
        return hex(md5.digest());
    }

    /** MD5 of the file's contents, or null when it cannot be read. */
    public static String md5Hex(File file) {
        MessageDigest md5 = md5();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md5.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}

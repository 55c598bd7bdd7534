/*
 * Packs and unpacks byte bodies with gzip, AES under a raw key, and block-wise RSA under a public
 * key read from Modulus and Exponent XML tags, and also turns dotted IPv4 text into an int. The
 * methods share no state; a caller chains them itself, for example gzip and then encryptAes.
 * Caught IO and cipher errors come back as null, and ipToInt returns 0 instead.
 */
package app.codec;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packing of push channel bodies: gzip, AES with the session key, RSA with the server's public
 * key (given as an RSAKeyValue XML). Each method returns null when the data cannot be handled.
 */
public class CipherUtils {

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream before toByteArray runs, and closing writes
        // the gzip trailer, so the returned bytes are a complete gzip body.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, so chunks of up to 4096 bytes are appended until
            // then.
            while ((len = gz.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        // A null input gives null before any cipher is built; a key length AES rejects fails in
        // init and also gives null.
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptAes(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptAes(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static String xmlValue(String xml, String tag) {
        // The text starts right after the opening tag: its index plus the tag length plus two
        // angle brackets, so "<Modulus>" at index 0 gives 0 + 7 + 2 = 9.
        int start = xml.indexOf("<" + tag + ">") + tag.length() + 2;
        return xml.substring(start, xml.indexOf("</" + tag + ">"));
    }

    /** PKCS#1 RSA in blocks of (key size - 11) bytes. */
    public static byte[] encryptRsa(byte[] data, String keyXml) {
        try {
            // Signum 1 reads the decoded bytes as an unsigned big-endian number, so a leading high
            // bit cannot make the modulus negative.
            BigInteger modulus = new BigInteger(1, Base64.decode(xmlValue(keyXml, "Modulus"), Base64.DEFAULT));
            BigInteger exponent = new BigInteger(1, Base64.decode(xmlValue(keyXml, "Exponent"), Base64.DEFAULT));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The key size in whole bytes minus the 11 bytes of PKCS#1 padding; a 2048-bit key
            // gives 256 - 11 = 245, so 500 bytes go out as blocks of 245, 245 and 10.
            int block = (modulus.bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty data skips the loop and yields an empty array.
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** "a.b.c.d" as a big-endian int; 0 when it is no IPv4 address. */
    public static int ipToInt(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int value = 0;
        try {
            for (String part : parts) {
                value = (value << 8) | (Integer.parseInt(part) & 0xFF);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }
}

package cn.valririo.www.hardware.printer.oject;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption field of the Taiwan e-invoice QR code: AES-128/CBC of the text with the hex AES key,
 * the QR code specification's fixed IV, Base64 without line breaks.
 */
public class AesEncryptor {
    private static final String QR_IV = "Dt8lyToo17X/XkXaQvihuA==";

    public static String encrypt(String text, String hexKey) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.decode(QR_IV, Base64.NO_WRAP)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

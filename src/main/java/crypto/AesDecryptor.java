package crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC decryption of Base64 text with a text key and IV.
 */
public class AesDecryptor {
    private static final AesDecryptor instance = new AesDecryptor();

    public static AesDecryptor getInstance() {
        return instance;
    }

    /** The plain text in the charset, or null when the text cannot be decrypted with the key and IV. */
    public String decrypt(String charset, String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"),
                    new IvParameterSpec(iv.getBytes(charset)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), charset);
        } catch (Exception e) {
            return null;
        }
    }
}

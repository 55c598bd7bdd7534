/*
 * Encrypts strings with an RSA public key using PKCS#1 v1.5 padding. The UTF-8 bytes are split
 * into blocks small enough for one RSA operation, and the encoded blocks are joined with "|".
 * Instances come only from create, which parses the key once. encrypt then runs encryptSegments,
 * which calls encryptBlock for each block on the one Cipher the instance holds.
 */
package app.common;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * 描述：Rsa 加密 utl
 */
public class RsaEncryptor {

    private Cipher cipher;
    private PublicKey publicKey;

    /**
     * 构造函数，加载公钥并创建 RSA 加密器
     * @param pubKeyString 公钥字符串
     * @throws Exception Exception
     */
    private RsaEncryptor(String pubKeyString) throws Exception {
        this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        this.publicKey = parsePublicKey(pubKeyString);
    }

    /**
     * RSA 加密
     * @param bytes 待加密信息
     * @return 加密后的信息
     */
    private byte[] encryptBlock(byte[] bytes) {
        try {
            // The cipher is put into encrypt mode with the stored key before every block, so each
            // block is encrypted on its own.
            this.cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
            return this.cipher.doFinal(bytes);
        } catch (Exception e) {
            // A failing block yields null instead of throwing, and that null is then passed on to
            // the encoding step for that block.
            return null;
        }
    }

    /**
     * RSA 加密，按组加密，每组最多 117 字节，各组结果以 "|" 分隔
     * @param bytes byte[]
     * @param radix 进制
     * @return String 加密结果的字符串
     * @throws IOException IOException
     */
    private String encryptSegments(byte[] bytes, int radix) throws IOException {
        // PKCS#1 v1.5 padding takes 11 bytes of every block, so 117 bytes is the payload limit for
        // a 128-byte (1024-bit) modulus; the chunk size stays 117 whatever key is loaded.
        int maxLength = 117;//每组可加密的最大字节数
        int length = bytes.length;
        int remainder = length % maxLength;
        // Ceiling division: 250 bytes give 2 full blocks and 16 left over, so 3 blocks covering
        // [0,117), [117,234) and [234,250).
        int blockCount = length / maxLength;
        if (remainder != 0) {
            blockCount++;
        }

        StringBuffer sb = null;
        for (int i = 0; i < blockCount; i++) {
            int startIndex = i * maxLength;
            int endIndex = Math.min(length, (i + 1) * maxLength);
            byte[] block = Arrays.copyOfRange(bytes, startIndex, endIndex);
            byte[] encrypted = encryptBlock(block);

            if (sb == null) {
                sb = new StringBuffer();
            }

            sb.append(EncodeUtils.encode(encrypted, radix));

            // The separator goes only between blocks, never after the last one.
            if (i != blockCount - 1) {
                sb.append("|");
            }
        }

        if (sb != null) {
            return sb.toString();
        }

        // Reached only when the input has no bytes and blockCount is 0; encrypt already returns
        // null for an empty string before calling this.
        return null;
    }

    /**
     *  解析公钥字符串的公钥
     * @param pubKeyString 解析公钥串
     * @return 公钥对象
     * @throws Exception Exception
     */
    private PublicKey parsePublicKey(String pubKeyString) throws Exception {
        // The key string is decoded to bytes and read as an X.509 SubjectPublicKeyInfo structure.
        byte[] decode = EncodeUtils.decode(pubKeyString);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    public static RsaEncryptor create(String pubKeyString) throws Exception {
        // A null or empty key gives null rather than an exception, so callers must check the
        // result; a key that cannot be parsed still throws from the constructor.
        if (TextUtils.isEmpty(pubKeyString)) {
            return null;
        }
        return new RsaEncryptor(pubKeyString);
    }

    /**
     * 加密
     * @param str 待加密信息
     * @return 加密后的信息
     * @throws IOException IOException
     */
    public String encrypt(String str) throws IOException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return encryptSegments(str.getBytes("utf-8"), 0);
    }
}

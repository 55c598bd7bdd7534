/*
 * Decrypts an AES/CBC file whose header holds an 8-byte salt and then a 16-byte IV, streaming the
 * remaining bytes through a cipher into a new file. decryptFile reads the header, gets a cipher
 * from createCipher keyed by toKeySpec, then copies the rest; any IOException is logged and yields
 * null.
 */
package app.thread

import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 解密文件
 *
 *
 * File cipher AES/CBC
 *
 */
object FileCipher {


    private val charset = StandardCharsets.UTF_8

    /**
     * 读取一个加密且保存的文件
     *
     * @param inFile   加密后的文件
     * @param toDir    解密后的文件输出目录
     * @param outName  解密后的文件名
     * @param password 秘钥
     * @return 解密后的文件, 失败时为 null
     */
    fun decryptFile(inFile: File?, toDir: String?, outName: String?, password: String): File? {
        try {
            //创建输入流
            val fileInputStream = FileInputStream(inFile)
            //保存所需的参数:初始化向量
            val iv = ByteArray(16)
            //保存所需的参数:盐
            val salt = ByteArray(8)
            // 读取盐和初始化向量
            fileInputStream.read(salt)
            // Salt is read before IV, so the copy loop starts right after these 24 header bytes.
            fileInputStream.read(iv)
            val outputFile = File(toDir, outName)
            // A null cipher, for example from a bad key length, ends the call with null after
            // closing the input, before any output stream is opened.
            val cipher: Cipher = createCipher(password, Cipher.DECRYPT_MODE, iv) ?: run {
                closeQuietly(fileInputStream)
                return null
            }
            //创建输出流
            val outputStream =
                CipherOutputStream(FileOutputStream(outputFile), cipher)
            val buffer = ByteArray(1024 * 2)
            //保存文件
            var length: Int
            try {
                // read returns -1 at end of stream, which ends the loop; the final block is
                // finished by the cipher when the CipherOutputStream closes.
                while (fileInputStream.read(buffer).also { length = it } >= 0) {
                    outputStream.write(buffer, 0, length)
                    outputStream.flush()
                }
                outputStream.close()
            } catch (e: IOException) {
                closeQuietly(outputStream)
                outputFile.delete()
                throw e
            } finally {
                closeQuietly(outputStream)
                closeQuietly(fileInputStream)
            }
            return outputFile
        } catch (e: IOException) {
            Log.e("jcs---->decryptFile=", e.toString())
        }
        return null
    }

    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Log.e("jcs---->closeStream = ",e.toString())
        }
    }

    private fun createCipher(password: String, cipherMode: Int, iv: ByteArray): Cipher? {
        try {
            val keySpec: SecretKeySpec = toKeySpec(password)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(cipherMode, keySpec, IvParameterSpec(iv))
            return cipher
        } catch (e : Exception){
            Log.e("jcs---->initFile=",e.toString())
        }
        return null

    }

    /**
     * The UTF-8 bytes of the password are used directly as the key, so it must encode to 16, 24 or
     * 32 bytes; a 16-character ASCII password gives a 128-bit key.
     */
    fun toKeySpec(password: String): SecretKeySpec {
        val pass = password.toByteArray(charset)
        return SecretKeySpec(
            pass,
            "AES"
        )
    }
}

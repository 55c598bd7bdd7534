/*
 * Unpacks a downloaded face model zip into its target folder on a bounded background executor and
 * reports the outcome through a ResultCallback. The archive is checked before the existing folder
 * is touched. The folder is then cleared except for the model's kept file names, and the zip is
 * extracted, with the password applied only when the archive is encrypted. The downloaded zip is
 * deleted after success and after any exception, but not when validation rejects it.
 */
package app.facemodel

import cn.valririo.www.util.FileUtils2

import com.pospalface.bean.model.FaceModel

import java.io.File
import java.nio.charset.Charset

import app.callback.ResultCallback
import app.log.AppLogger
import app.net.ExecutorPools
import log.Logger2
import net.lingala.zip4j.ZipFile

object FaceModelExtractor {

    fun extractModel(
        moodel: FaceModel,
        commonApiListener: ResultCallback
    ) {
        // The callback is invoked on the executor's thread, not on the caller's thread.
        ExecutorPools.getBoundedExecutor().execute {
            unzipModel(moodel, commonApiListener)
        }
    }

    private fun unzipModel(
        moodel: FaceModel,
        commonApiListener: ResultCallback
    ) {
        val start = System.currentTimeMillis()
        val toFloder = moodel.toFloderPath
        Logger2.debug("dev---->fromPath = ${moodel.downloadLocalPath}")
        Logger2.debug("dev---->toFloderPath = $toFloder")
        Logger2.debug("dev---->zik = ***")
        //解压模型
        Logger2.debug("dev---->unZip....path = ${moodel.downloadLocalPath}")
        val pwdFile = File(moodel.downloadLocalPath)
        // An empty file counts as missing. For example, a 0-byte file is deleted and reported as
        // not found.
        if (!pwdFile.exists() || pwdFile.length() <= 0) {
            if (pwdFile.exists()) pwdFile.delete()
            //找不到zip包
            AppLogger.getInstance().logMessage("人脸模型找不到zip包：", pwdFile.absolutePath)
            commonApiListener.error("人脸模型找不到指定zip包：" + pwdFile.absolutePath)
            return
        }
        val destFile = File(toFloder)
        try {
            val zipArchive = ZipFile(pwdFile)
            // Entry names are decoded as GBK, so names stored in that charset extract with their
            // intended characters.
            zipArchive.setCharset(Charset.forName("GBK"))
            if (!zipArchive.isValidZipFile) {
                commonApiListener.error("人脸模型：压缩文件不合法,可能被损坏.")
                return
            }
            if (destFile.exists()) {
                //已经存在的当前模型版本，清除并解压更新
                val keepFileName = moodel.keepFileNames
                // Only a valid archive clears the existing folder, except the kept file names,
                // before unpacking over it; a rejected one leaves the installed model in place.
                FileUtils2.deleteDirectoryExcept(destFile, keepFileName)
            }
            // Creates the folder when it did not exist; after a partial clear it still exists and
            // is reused as is.
            if (!destFile.exists()) destFile.mkdirs()
            if (zipArchive.isEncrypted) {
                val pwdCharArray = moodel.ziK.toCharArray()
                zipArchive.setPassword(pwdCharArray)
            }
            zipArchive.extractAll(destFile.absolutePath)
            Logger2.debug("dev---->unZip 解压成功 耗时：${System.currentTimeMillis() - start}")
            if (pwdFile.exists()) pwdFile.delete()
            commonApiListener.success()

        } catch (e: Exception) {
            // Any exception from opening, clearing or extracting deletes the zip before the error
            // text is reported.
            if (pwdFile.exists()) pwdFile.delete()
            //解压压缩失败
            AppLogger.getInstance().logMessage("人脸模型解压异常：", e.toString())
            commonApiListener.error("人脸模型解压异常：" + e)
        }
    }
}

/*
 * Downloads a model file from its remoteUrl with OkHttp and streams it to rootDir/fileName,
 * reporting through DownloadCallback. download refuses to start while the downloading flag is set,
 * enqueues an asynchronous call kept in currentCall, and the OkHttp callback writes the body in 4
 * KB chunks, reports percent progress, then calls success or failure. Both fields are shared with
 * OkHttp's callback thread: onFailure or the finally block clears the flag, and cancel acts on
 * currentCall.
 */
package app.download

import ai.model.ModelDescriptor
import log.Logger2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 模型下载器
 */
class ModelDownloader {

    private var downloading = false
    private var currentCall: Call? = null

    /**
     * 下载模型文件，结果通过回调返回
     */
    fun download(moodel: ModelDescriptor, moodelUpdateCallback: DownloadCallback) {

        // A second request while one runs gets an immediate failure and starts nothing; the
        // running download and its callback are unaffected.
        if (downloading) {
            moodelUpdateCallback.failure("下载中，请稍候...")
            return
        }

        val downloadPath = moodel.remoteUrl
        Logger2.debug("mdl---->moodel.downloadPath = $downloadPath")
        // The timestamp query parameter makes every request URL distinct, so a cached response is
        // not served.
        val downloadWithRandom = downloadPath + "?random=" + System.currentTimeMillis()
        Logger2.debug("mdl---->增加随机参数 下载url = $downloadWithRandom")

        val request = Request.Builder().url(downloadWithRandom) // 下载地址
            .build()

        val okHttpClient = OkHttpClient()
        currentCall = okHttpClient.newCall(request)
        downloading = true
        currentCall?.apply {
            enqueue(object :
                Callback { // 以流的方式下载
                override fun onFailure(call: Call, e: IOException) {
                    downloading = false
                    moodelUpdateCallback.failure(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    var openedOutput: FileOutputStream? = null
                    try {
                        if (response.isSuccessful) {
                            response.body?.let { responseBody ->
                                val inputStream = responseBody.byteStream()
                                val localPath = moodel.rootDir + File.separator + moodel.fileName

                                val file = File(moodel.rootDir)
                                if (!file.exists()) {
                                    file.mkdirs()
                                }
                                Logger2.debug("mdl---->moodel.localPath = $localPath")
                                // FileOutputStream truncates any existing file at this path, so an
                                // old or partial copy is overwritten.
                                val fileOutputStream = FileOutputStream(localPath)
                                openedOutput = fileOutputStream
                                var len: Int
                                val buffer = ByteArray(4 * 1024)

                                // 文件大小
                                val fileSize = responseBody.contentLength()
                                var progressSize = 0L

                                // Progress fires once per chunk read, on OkHttp's background
                                // thread, even when the percent has not changed. For example, with
                                // a contentLength of 10000, the percent is 40 after 4096 bytes, 81
                                // after 8192 and 100 at 10000. An unknown length (-1) reports -1
                                // every time.
                                while (inputStream.read(buffer).also { len = it } != -1) {
                                    fileOutputStream.write(buffer, 0, len)
                                    progressSize += len.toLong()
                                    val percent =
                                        if (fileSize != -1L) (progressSize * 100 / fileSize).toInt() else -1
                                    moodelUpdateCallback.updateProgress(percent)
                                }
                                // Streams are closed here on success; the finally block closes them
                                // when an exception skips these lines.
                                fileOutputStream.flush()
                                fileOutputStream.close()
                                inputStream.close()
                                moodelUpdateCallback.success()
                            }
                        } else {
                            // 判断 404 错误
                            val errorMsg = if (response.code == 404) {
                                "下载失败:" + "找不到数据"
                            } else {
                                "下载失败:" + response.message
                            }
                            moodelUpdateCallback.failure(errorMsg)
                        }
                    } catch (e: Exception) {
                        moodelUpdateCallback.failure("下载失败:" + e.toString())
                    } finally {
                        try {
                            openedOutput?.close()
                        } catch (e: IOException) {
                        }
                        // Closing the response also closes the body's byte stream, which covers
                        // the input stream when an exception skips the close above.
                        response.close()
                        // The flag is cleared only after success or failure has run, so a new
                        // download started from inside those callbacks is still refused as busy.
                        downloading = false
                    }
                }
            })
        }
    }


    /**
     * 取消下载
     */
    fun cancel() {
        // Cancelling makes OkHttp fail the call or break the read, which reaches failure and
        // clears downloading; before any download it does nothing.
        currentCall?.cancel()
    }
}

/*
 * Downloads a model file over HTTP with OkHttp and streams it to a file under the model's root
 * directory, reporting progress, success or failure to a caller-supplied callback. download builds
 * the request, stores the call and sets the downloading flag, then enqueues it. An anonymous
 * callback forwards each outcome to DownloadCallback and clears the flag in a finally block, so a
 * new download is refused only while an earlier one is in flight. cancel acts on the most recently
 * stored call.
 */
package app.download

import ai.model.ModelDescriptor as Model
import app.download.DownloadCallback as ModelUpdateCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import log.Logger2 as Logger

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class Downloader {

    @Volatile
    private var downloading = false

    private var call: Call? = null

    fun download(moodel: Model, moodelUpdateCallback: ModelUpdateCallback) {
        // While a request is in flight, the new request is reported as a failure at once, and
        // nothing else is started.
        if (downloading) {
            moodelUpdateCallback.failure("下载中，请稍候...")
            return
        }
        val path: String = moodel.remoteUrl
        Logger.info("lpt---->moodel.downloadPath = $path")
        // The current-millis query parameter gives each request a distinct URL, so a cache keyed
        // by URL cannot serve an earlier copy.
        val url: String = "$path?random=${System.currentTimeMillis()}"
        Logger.info("lpt---->增加随机参数 下载url = $url")
        val request: Request = Request.Builder()
            .url(url)
            .build()

        // A fresh OkHttpClient is built for every download, and cancel only reaches the call
        // stored here.
        call = OkHttpClient().newCall(request)
        downloading = true
        val downloadCallback = DownloadCallback(moodel, moodelUpdateCallback)
        call?.enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    try {
                        downloadCallback.onFailure(call, e)
                    } finally {
                        // Clearing the flag in finally frees the downloader even when the
                        // forwarded handler throws.
                        downloading = false
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        downloadCallback.onResponse(call, response)
                    } finally {
                        downloading = false
                    }
                }
            },
        )
    }

    fun cancel() {
        call?.cancel()
    }

    /**
     * Writes a successful response body to rootDir/fileName and turns every other outcome into a
     * failure message.
     */
    class DownloadCallback(private val model: Model, private val callback: ModelUpdateCallback) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            callback.failure(e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                if (response.isSuccessful) {
                    // A null body returns with no callback invoked, though the outer finally still
                    // closes the response.
                    val body = response.body ?: return
                    val inputStream = body.byteStream()
                    val fileLocalPath = model.rootDir + File.separator + model.fileName
                    val fileLocalDir = File(model.rootDir)
                    if (!fileLocalDir.exists()) {
                        fileLocalDir.mkdirs()
                    }
                    Logger.info("lpt---->moodel.localPath = $fileLocalPath")
                    // FileOutputStream replaces any existing file at this path.
                    FileOutputStream(fileLocalPath).use { fileOutputStream ->

                        val buffer = ByteArray(1024 * 4)
                        val fileSize = body.contentLength()
                        var downloadedSize: Long = 0
                        while (true) {
                            val readSize = inputStream.read(buffer)
                            if (readSize == -1) break
                            fileOutputStream.write(buffer, 0, readSize)
                            downloadedSize += readSize
                            // Multiplying before dividing keeps integer precision: with 10,000
                            // bytes of content and 2,500 read, this gives 100*2500/10000 = 25; an
                            // unknown length (-1) reports -1 for every chunk.
                            val curProgress = if (fileSize != -1L) {
                                (100 * downloadedSize / fileSize).toInt()
                            } else -1
                            callback.updateProgress(curProgress)
                        }
                        fileOutputStream.flush()
                        fileOutputStream.close()
                    }
                    inputStream.close()
                    callback.success()
                } else {
                    // A 404 gets a fixed not-found message, and every other failing code uses the
                    // response's reason phrase.
                    val errorMsg = if (response.code == 404) "下载失败:" + "找不到数据" else "下载失败:" + response.message
                    callback.failure(errorMsg)
                }
            } catch (e: Exception) {
                // An exception raised while creating the directory, opening the file or reading
                // the stream becomes a failure message instead of escaping the callback.
                callback.failure("下载失败:$e")
            } finally {
                // The response is closed on every path, including the early return for a null
                // body.
                response.close()
            }
        }
    }
}

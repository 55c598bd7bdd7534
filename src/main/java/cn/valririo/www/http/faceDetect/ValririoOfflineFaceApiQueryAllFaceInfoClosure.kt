package cn.valririo.www.http.faceDetect

/**
 * Ends an incremental face sync: progress is passed on as it is; on success or error the querying
 * flag is cleared, so the next sync may start, and the time taken is logged.
 */
class ValririoOfflineFaceApiQueryAllFaceInfoClosure internal constructor(
    private val listener: QueryFaceApiListener?,
    private val startTime: Long
) : QueryFaceApiListener {

    override fun onProgress(progress: Int) {
        listener?.onProgress(progress)
    }

    override fun error(message: String) {
        ValririoOfflineFaceApi.isQuerying = false
        log.Logger2.info("${ValririoOfflineFaceApi.TAG}同步增量人脸数据失败 ${System.currentTimeMillis() - startTime}ms $message")
        listener?.error(message)
    }

    override fun success() {
        ValririoOfflineFaceApi.isQuerying = false
        log.Logger2.info("${ValririoOfflineFaceApi.TAG}同步增量人脸数据完成 ${System.currentTimeMillis() - startTime}ms")
        listener?.success()
    }
}

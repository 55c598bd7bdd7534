package app.download

/**
 * 接口类用于下载并接收各种回调
 */
interface DownloadCallback {

    // 更新进度
    fun updateProgress(progress: Int)

    // 成功
    fun success()

    // 失败
    fun failure(msg: String)
}

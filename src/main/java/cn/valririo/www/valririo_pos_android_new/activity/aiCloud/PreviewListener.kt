/*
 * Forwards camera preview callbacks to the quick-detect fragment. Frames pass straight through. A
 * stopped preview restarts detection only while the camera view is shown and detection is allowed.
 * Errors become a toast on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import android.util.Size
import camera.PreviewCallback
import log.Logger2

/**
 * 相机预览回调监听器
 *
 * 负责处理相机预览相关的回调：
 * - 预览帧回调（将帧数据转发给外部）
 * - 自动识别开关状态处理
 * - 相机错误处理
 *
 */
class PreviewListener constructor(
    private val fragment: AiQuickDetectFragment
) : PreviewCallback {

    /**
     * 预览帧回调
     */
    override fun onPreviewFrame(data: ByteArray, previewSize: Size) {
        fragment.onPreviewFrame(data, previewSize)
    }

    /**
     * 预览界面可见且允许识别时继续自动识别，否则停止
     */
    override fun onPreviewStopped() {
        fragment.binding.apply {
            // Both conditions must hold, or the automatic detection loop ends here.
            if (cameraView.isShown && fragment.canDetect()) {
                fragment.postDetectFrame()
            } else Logger2.debug("tmx---->已停止自动识别")
        }
    }

    /**
     * 相机出错回调
     */
    override fun onError(msg: String) {
        fragment.binding.run {
            root.post {
                fragment.showToast(msg)
            }
        }
    }

    /**
     * 预览已启动回调
     */
    override fun onStartPreview() {}

    /**
     * 支持的预览尺寸回调
     */
    override fun onSupportedSize(sizes: List<Size>) {}
}

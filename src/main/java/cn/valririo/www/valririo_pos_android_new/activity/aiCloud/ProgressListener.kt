/*
 * Clears the fragment's uploadingImage flag once an upload finishes, whether it succeeded or not;
 * progress is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import app.beldavo.AiImageManager

class ProgressListener constructor(private val fragment: AiQuickDetectFragment) : AiImageManager.UploadCallback {

    /**
     * 进度回调
     */
    override fun onProgress(progress: Long) {
    }

    /**
     * 上传结果回调
     */
    override fun onComplete(
        isSuccess: Boolean,
        result: String
    ) {
        fragment.uploadingImage = false
    }
}

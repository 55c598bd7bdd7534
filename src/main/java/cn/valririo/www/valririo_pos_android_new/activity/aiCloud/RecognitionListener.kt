/*
 * Reacts to recognizer setup callbacks for the quick-detect fragment. A ready model goes to
 * ModelUpdateHelper. A success either checks for model updates or first downloads study data.
 * Errors show a warning dialog on the UI thread. fragment.activity is cast to BaseActivity
 * throughout.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import ai.recognition.AiRecognitionManager
import ai.recognition.AiRecognizerApi
import ai.recognition.CommonAiListener
import ai.model.ModelDescriptor
import ai.model.StorageConfig
import app.beldavo.StudySyncManager
import app.aimodel.ModelUpdateHelper
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.ListUtil

/**
 * 识别模型回调监听器
 */
class RecognitionListener constructor(private val storageConfig: StorageConfig?, private val fragment: AiQuickDetectFragment) :
    CommonAiListener {

    private fun showWarning(message: String?) {
        val dialog: BaseDialogFragment =
            WarningDialogFragment.withMessage(message)
        // The cast throws if the host activity is not a BaseActivity.
        dialog.showInActivity(fragment.activity as BaseActivity)
    }

    /**
     * @param model 模型资源
     */
    override fun onModelReady(model: ModelDescriptor) {
        ModelUpdateHelper.updateModel(fragment.activity as BaseActivity, model, true, null)
    }

    /**
     * 成功回调
     */
    override fun success() {
        // Nothing happens without a storage config or while the fragment is not active.
        if (storageConfig == null) return
        if (fragment.isActive != true) return
        val updateState: AiRecognizerApi.Companion = AiRecognizerApi
        // The shared updating flag is cleared before the check, so the next success takes the
        // study-data branch.
        if (updateState.updating) {
            updateState.updating = false
            ModelUpdateHelper.checkModelUpdate(
                fragment.activity as BaseActivity,
                storageConfig
            )
        } else {
            // With no base recognizer nothing happens. An empty image id list means no study data
            // yet, so it is downloaded first; otherwise only updates are checked.
            if (AiRecognitionManager.v4BaseRecognition != null) {
                if (ListUtil.isEmpty(AiRecognitionManager.v4BaseRecognition!!.getImageIds())) {
                    //学习列表为空
                    StudySyncManager.downloadAndExtractStudyData(storageConfig)
                } else {
                    //已有数据
                    ModelUpdateHelper.checkModelUpdate(
                        fragment.activity as BaseActivity,
                        storageConfig
                    )
                }
            }
        }
    }

    override fun error(msg: String?) {
        // The warning dialog needs the UI thread; nothing is shown if the fragment is already detached
        // from its activity.
        fragment.activity?.runOnUiThread { showWarning(msg) }
    }
}

/*
 * Binds one weigh log to a dialog so that a returned result makes the history activity update that
 * log's state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.TagWeighLog

class LogOptionListener internal constructor(
    private val activity: PackageLabelHistoryActivity,
    private val log: TagWeighLog
) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        // State 1 is passed as is; the result Intent is not read.
        activity.updateTagWeighLogState(log, 1)
    }

    override fun onCancelled() = Unit

    override fun onConfirmed() = Unit
}

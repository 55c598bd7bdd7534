/*
 * Ties one weigh log to a dialog so that a returned result hands that log to the history activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.TagWeighLog

class LogConfirmListener internal constructor(
    private val activity: PackageLabelHistoryActivity,
    private val log: TagWeighLog
) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        // The Intent is ignored; the log captured at construction is what gets discarded.
        activity.addToDiscardInventory(log)
    }

    override fun onCancelled() = Unit

    override fun onConfirmed() = Unit
}

/*
 * Removes one input history entry from a PopFlowInMultiInputFragment when a dialog reports a
 * result, then refreshes that fragment's history display and dismisses its popup window; cancel
 * and confirm do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.InputHistory

class HistoryRemovalListener internal constructor(private val fragment: PopFlowInMultiInputFragment,
                                                  private val history: InputHistory) : BaseDialogFragment.DialogListener {

    override fun onCancelled() {

    }

    override fun onConfirmed() {

    }

    override fun onResult(data: Intent?) {
        fragment.inputHistories.remove(history)
        fragment.refreshHistory()
        fragment.popupWindow!!.dismiss()
    }

}

/*
 * Dialog callback that leaves the take-order screen. When shouldExit is true, both confirming and
 * receiving a result save a temporary pending order, call total with the operation tag plus
 * "doExit", set result code 1 and finish the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.content.Intent
import app.evvovel.pending.saveTemporaryPendingOrder
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class ExitDialogCallback(
    private val shouldExit: Boolean,
    private val activity: EvvoVelTakeOrderActivity
) : BaseDialogFragment.DialogCallback {

    override fun onConfirmed() {
        // With shouldExit false, confirming does nothing, just as cancelling always does.
        if (shouldExit) {
            saveTemporaryPendingOrder(activity)
            activity.total("${EvvoVelTakeOrderActivity.getOperationTag(activity)} doExit")
            activity.setResult(1)
            activity.finish()
        }
    }

    override fun onCancelled() = Unit

    override fun onResult(data: Intent?) {
        if (shouldExit) {
            saveTemporaryPendingOrder(activity)
            activity.total("${EvvoVelTakeOrderActivity.getOperationTag(activity)} doExit")
            activity.setResult(1)
            activity.finish()
        }
    }
}

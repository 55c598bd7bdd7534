/*
 * Dialog callback for the take-order screen that ignores confirm and cancel; when a dialog
 * delivers a result, it calls updatePendingOrder with the held activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import app.evvovel.pending.updatePendingOrder

class ActivityDialogCallback(
    private val activity: EvvoVelTakeOrderActivity
) : BaseDialogFragment.DialogCallback {

    override fun onConfirmed() = Unit

    override fun onCancelled() = Unit

    override fun onResult(data: Intent?) {
        updatePendingOrder(activity)
    }
}

/*
 * Result handler for adding a pending order. It first hides the loading indicator; code 0 then
 * finishes the add, and any other code shows an error.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.evvovel.pending.finishAddPendingOrder
import cn.valririo.www.hostclient.communication.entity.NotifyInformation

internal class NotifyResultCallback(
    private val activity: EvvoVelTakeOrderActivity,
    private val information: NotifyInformation
) : (Int, String) -> Unit {

    fun showCallbackResult(code: Int, msg: String) {
        activity.hideLoading()
        if (code == 0) {
            finishAddPendingOrder(activity)
        } else {
            // The error text is the msg of the NotifyInformation passed to the constructor, not
            // the msg argument.
            activity.showPendingError(information.msg)
        }
    }

    override fun invoke(code: Int, msg: String) {
        showCallbackResult(code, msg)
    }
}

/*
 * Dialog callback for the order detail activity. Any result triggers syncToHost on the activity,
 * even one with a null Intent, while confirm and cancel do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.content.Intent

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

import app.evvovel.popup.syncToHost

class DialogResultHandler(
    private val activity: EvvoVelOrderDetailActivity,
) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        // The returned Intent is never read; only the arrival of a result matters here.
        activity.syncToHost()
    }

    override fun onConfirmed() {
    }

    override fun onCancelled() {
    }
}

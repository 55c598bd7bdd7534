/*
 * When built with popBack true, this dialog callback makes the owner fragment's activity go back
 * on cancel or on any result, while confirm does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class BackPressCallback internal constructor(
    private val popBack: Boolean,
    private val owner: PopEvvoVelCouponUsedDetailFragment
) : BaseDialogFragment.DialogCallback {

    override fun onConfirmed() {
    }

    override fun onCancelled() {
        // The ?. call skips the back press when the fragment has no activity attached.
        if (popBack) owner.activity?.onBackPressed()
    }

    override fun onResult(result: Intent?) {
        if (popBack) owner.activity?.onBackPressed()
    }
}

/*
 * Calls recharge on the given CustomerCard2CardRechargeFragment when the dialog reports onResult.
 * The cancel and confirm callbacks do nothing, so only onResult starts a recharge.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class RechargeConfirmListener(private val fragment: CustomerCard2CardRechargeFragment) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        fragment.recharge()
    }

    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }
}

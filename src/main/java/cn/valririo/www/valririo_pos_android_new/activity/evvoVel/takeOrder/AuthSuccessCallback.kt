/*
 * Authorization callback that resumes a blocked item removal. A verified cashier marks the
 * listener as authorized and re-runs onDelete for the saved position, while cancelling drops the
 * removal.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

// Retries the removal once the cashier has been authorized
class AuthSuccessCallback(
    private val listener: SaleItemActionListener,
    private val position: Int
) : AuthDialogFragment.AuthCallback {

    override fun onVerified(cashier: SdkCashier) {
        listener.setAuthPending(true)
        listener.onDelete(position)
    }

    override fun onCancel() = Unit
}

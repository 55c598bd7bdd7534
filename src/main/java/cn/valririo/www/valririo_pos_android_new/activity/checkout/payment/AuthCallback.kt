/*
 * Reacts to the result of the forced-completion authorization dialog. A verified cashier goes
 * straight to the trade-number input dialog, and cancelling logs the event and aborts forced
 * completion on the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment

import app.log.AppLogger
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

class AuthCallback(
    private val forceCompleteClick: ForceCompleteClick,
    private val activity: PayActivity
) : AuthDialogFragment.AuthCallback {
    override fun onVerified(cashier: SdkCashier) {
        forceCompleteClick.showForceCompleteDialog()
    }

    override fun onCancel() {
        AppLogger.getInstance().logMessage("收银员没有强制完成权限，取消退出授权弹窗")
        PayActivity.cancelForceComplete(activity)
    }
}

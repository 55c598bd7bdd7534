/*
 * Auth dialog callback that registers the printer device through ActivityLauncher once a cashier
 * is verified; cancelling the dialog does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier
import app.ui.ActivityLauncher

class CashierAuthCallback internal constructor() : AuthDialogFragment.AuthCallback {

    override fun onVerified(cashier: SdkCashier) {
        ActivityLauncher.registerPrinterDevice()
    }

    override fun onCancel() {
        //NOOP
    }
}

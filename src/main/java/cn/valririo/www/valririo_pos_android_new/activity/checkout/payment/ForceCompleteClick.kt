/*
 * Handles the force-complete button. It ignores rapid repeat taps and cancels all pending scan-pay
 * requests. If the cashier holds the required permission, it opens the trade-number input dialog
 * directly. Otherwise it shows an authorization dialog, and that dialog's AuthCallback calls
 * showForceCompleteDialog once verification succeeds.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment

import android.view.View
import app.log.AppLogger
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import app.config.RamStatic

class ForceCompleteClick (private val activity: PayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick("fun_btn_2")) {
            return
        }

        AppLogger.getInstance().logMessage(PayActivity.getLogTag(activity), "点击强制完成按钮")
        activity.mPosScanPayHelper.cancelAllRequests()
        // The same permission id is passed to AuthDialogFragment, so authorization checks the same
        // right as this test.
        if (RamStatic.hasCashierAuth(1688714267188261259L)) {
            showForceCompleteDialog()
        } else {
            AppLogger.getInstance().logMessage("收银员没有强制完成权限，弹窗授权")
            val fragment = AuthDialogFragment.newInstance(1688714267188261259L)
            fragment.setCallback(AuthCallback(this, activity))
            fragment.showInActivity(activity)
        }
    }

    fun showForceCompleteDialog() {
        val dialog = CommInputDialog()
        dialog.setTitle(activity.getString(R.string.force_checkout))
        dialog.setEmptyInputMessage(activity.getString(R.string.history_order_pay_input_trade_no_warning))
        dialog.setHint(activity.getString(R.string.please_input_trade_no))
        // A new ForceCompleteCallback handles the dialog's cancel, confirm and result events.
        dialog.setListener(ForceCompleteCallback(activity))
        dialog.showInActivity(activity)
    }
}

/*
 * Handles confirmation of the clear-cart warning dialog. The dialog is dismissed first. If the
 * current cashier lacks the required authority, an authorization dialog opens, and a verified
 * cashier there leads to the same applyClear path. applyClear logs the operation, then increments
 * and saves a clear counter. When warning is enabled and the counter passes the configured
 * maximum, it shows a lock screen and does not clear. Otherwise it clears the cart through the
 * activity.
 */
package app.evvovel.pending

import android.content.Intent
import config.AppSettings as AppConfig
import app.config.RamStatic
import settings.AppSettings
import app.settings.OperateLogger
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LockScreenFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SdkCashier

/** 警告对话框确认后清空的回调 */
internal class WarningDialogCallback(
    private val fragment: WarningDialogFragment,
    private val activity: EvvoVelTakeOrderActivity,
) : BaseDialogFragment.DialogCallback {

    override fun onResult(data: Intent?) {
        fragment.dismiss()
        // 获取清空权限
        if (!RamStatic.hasCashierAuth(1533391464052506157L)) {
            val authFragment = AuthDialogFragment.newInstance(1533391464052506157L)
            authFragment.setCallback(AuthCallback())
            authFragment.showInActivity(activity)
        } else {
            applyClear()
        }
    }

    override fun onConfirmed() {}
    override fun onCancelled() {}

    private fun applyClear() {
        // 累计清空次数，超过上限则锁屏
        OperateLogger.logClearCashierList()
        // The prefix increment updates the shared AppConfig counter before it is saved, so the
        // check below sees the new count; with a maximum of 3, the fourth clear gives 4 > 3 and
        // shows the lock screen.
        val count = ++AppConfig.clearShoppingCarCurTimes
        AppSettings.setClearShoppingCarCurTimes(count)
        if (AppSettings.isClearShoppingCarWarnNotification()) {
            val max = AppSettings.getClearShoppingCarMaxTimes()
            if (AppConfig.clearShoppingCarCurTimes > max) {
                val lockFragment = LockScreenFragment()
                lockFragment.setListener(ClearCompleteCallback(activity))
                lockFragment.showInActivity(activity)
                // Returning here leaves the sale list uncleared in this call.
                return
            }
        }
        // The current tables are saved into the activity list before the cart is cleared, then
        // a copy is written back and the list emptied, so they are kept across the reload once.
        activity.tableList.addAll(RamStatic.sellingMrg.sellingData.sdkRestaurantTables)
        activity.clearSaleList(activity.logTag + " doClear 222", false)
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = ArrayList(activity.tableList)
        activity.tableList.clear()
    }

    /**
     * Clearing runs only after a cashier is verified; cancelling the authorization leaves the cart
     * untouched.
     */
    private inner class AuthCallback : AuthDialogFragment.AuthCallback {
        override fun onVerified(cashier: SdkCashier) = applyClear()
        override fun onCancel() {}
    }
}

/*
 * Clears the take-order cart after the user accepts the clear warning. If the logged-in cashier
 * lacks the needed permission, the clear waits for an authorization dialog to succeed. Each clear
 * raises a shared counter that is also saved to settings. When the warning notification is on and
 * the counter passes the configured maximum, a lock screen appears instead, and the clear runs
 * only when that screen reports a result, which also resets the counter to zero. Both clear paths
 * copy the restaurant tables out before clearSaleListAll and write them back afterwards as a new
 * list.
 */
package app.ui.order

import android.content.Intent

import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LockScreenFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SdkCashier

import config.AppSettings
import app.config.RamStatic

import settings.AppSettings as AppSettings2
import app.settings.OperateLogger as ToastUtil

class ClearProductCallback(private val dialog: WarningDialogFragment, private val activity: EvvoVelTakeOrderActivity) : BaseDialogFragment.DialogCallback {

    /**
     * Runs once the lock screen reports a result. It resets the in-memory counter and the saved
     * current count to zero, then does the same table-preserving clear as doClear. Because
     * onCancelled and onConfirmed are empty, closing the lock screen any other way leaves both the
     * cart and the counter unchanged.
     */
    class LockScreenCallback(private val activity: EvvoVelTakeOrderActivity) : BaseDialogFragment.DialogCallback {

        override fun onResult(data: Intent?) {
            AppSettings.lockCounter = 0
            AppSettings2.setClearShoppingCarCurTimes(0)
            activity.tableList.addAll(RamStatic.sellingMgr.sellingData.sdkRestaurantTables)
            activity.clearSaleListAll("${activity.tag} doClear 111", false, false)
            RamStatic.sellingMgr.sellingData.sdkRestaurantTables = ArrayList(activity.tableList)
            // tableList is filled with addAll, so it has to be emptied after each use or the next
            // clear would restore stale tables as well.
            activity.tableList.clear()
        }

        override fun onCancelled() {
        }

        override fun onConfirmed() {
        }
    }

    // Once clearing has happened more often than the configured threshold, the screen is locked first
    private fun doClear() {
        ToastUtil.logClearCashierList()
        // The counter goes up before the threshold check. With a maximum of 3, clears 1 to 3 go
        // straight through, and the fourth (4 > 3) shows the lock screen.
        AppSettings.lockCounter = AppSettings.lockCounter + 1
        AppSettings2.setClearShoppingCarCurTimes(AppSettings.lockCounter)
        
        if (AppSettings2.isClearShoppingCarWarnNotification()) {
            val lockThreshold = AppSettings2.getClearShoppingCarMaxTimes()
            if (AppSettings.lockCounter > lockThreshold) {
                val lockScreenFragment = LockScreenFragment()
                lockScreenFragment.setListener(LockScreenCallback(activity))
                lockScreenFragment.showInActivity(activity)
                // Returning here hands the clear to LockScreenCallback.onResult, so nothing is
                // cleared until the lock screen reports back.
                return
            }
        }
        
        activity.tableList.addAll(RamStatic.sellingMgr.sellingData.sdkRestaurantTables)
        activity.clearSaleListAll("${activity.tag} doClear 222", false, false)
        RamStatic.sellingMgr.sellingData.sdkRestaurantTables = ArrayList(activity.tableList)
        activity.tableList.clear()
    }

    override fun onResult(data: Intent?) {
        // Any permission check comes after the warning dialog is dismissed.
        dialog.dismissAllowingStateLoss()
        // Without this permission, doClear runs only from onAuthorized. Cancelling the
        // authorization leaves the cart as it is.
        if (!RamStatic.hasCashierAuth(1533391464052506157L)) {
            val authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L)
            authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    doClear()
                }

                override fun onCancel() {}
            })
            authDialogFragment.showInActivity(activity)
        } else {
            doClear()
        }
    }

    /**
     * Only onResult leads to a clear. Cancel and confirm callbacks do nothing.
     */
    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }
}

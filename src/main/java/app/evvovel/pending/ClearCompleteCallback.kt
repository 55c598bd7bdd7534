package app.evvovel.pending

import android.content.Intent

import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

import config.AppSettings
import app.config.RamStatic
import settings.AppSettings as DeviceSettings

/**
 * Clearing the cart resets both clear-count settings to 0.
 */
class ClearCompleteCallback(private val activity: EvvoVelTakeOrderActivity) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        AppSettings.clearCartTimes = 0
        DeviceSettings.setClearShoppingCarCurTimes(0)

        // The current tables are held in activity.tableList over the clear; the selling data gets
        // a copy of them and the holder is emptied, so the next clear starts from the tables alone.
        activity.tableList.addAll(RamStatic.sellingMrg.sellingData.sdkRestaurantTables)
        activity.clearSaleList(activity.tag + " doClear 111", false)
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = ArrayList(activity.tableList)
        activity.tableList.clear()
    }

    override fun onCancelled() {}

    override fun onConfirmed() {}
}

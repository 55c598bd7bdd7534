/*
 * Runs when the print dialog returns a result. It loads the stock-check rows for the activity's
 * current cursor and queues a ServiceChargePrinter job for them, or shows a toast when there is
 * nothing to print.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.content.Intent
import cn.valririo.www.hardware.printer.oject.ServiceChargePrinter
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings as AppConfig
import app.log.PrinterManager
import stocktaking.StockTakingTemplateDao2

class PrintProductsListener : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        // activity.cursor!! throws if the activity has no cursor yet; the second argument is the
        // negation of AppConfig.enableWeightDisplay.
        val items: List<Triple<String, String, String>> =
            StockTakingTemplateDao2.loadStockCheckItems(activity.cursor!!, !AppConfig.enableWeightDisplay)
        // Only a non-empty list is printed, and the early return skips the toast; an empty list
        // falls through to the message.
        if (!items.isEmpty()) {
            val mIntent: ServiceChargePrinter = ServiceChargePrinter(items)
            PrinterManager.getInstance().addPrintJob(mIntent)
            return
        }
        activity.showToastRes(R.string.no_products_to_print)
    }

    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }

    internal constructor(activity: StocktakingTemplateCheckActivity) {
        this.activity = activity
    }

    private val activity: StocktakingTemplateCheckActivity
}

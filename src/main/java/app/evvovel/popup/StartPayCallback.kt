/*
 * Listens to a dialog on behalf of the order-detail activity. On a result, it gives the selling
 * manager a new ticket uid and opens the table with the cached pending orders on a background
 * executor. It then stores the customer's points, and on the UI thread hides loading and syncs to
 * the host. Cancelling and confirming both only unlock payment for the table's status.
 */
package app.evvovel.popup

import android.content.Intent
import app.config.RamStatic
import app.net.ExecutorPools
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCustomer
import devicereport.PendingOrderCache

class StartPayCallback internal constructor(
    private val activity: EvvoVelOrderDetailActivity,
    private val customer: SdkCustomer?,
) : BaseDialogFragment.DialogListener {

    override fun onResult(data: Intent?) {
        activity.showLoadingDefault()
        // The ticket and order work runs on a bounded executor pool; only the loading and sync
        // calls return to the UI thread.
        ExecutorPools.getBoundedExecutor().execute {
            // A fresh ticket uid is set before the orders are opened.
            RamStatic.sellingManager!!.ticketUid = AmountUtils.generateLongId()
            activity.orderService.openTableWithOrders(
                PendingOrderCache.getPendingOrderExtends()!!,
                activity.table,
                customer,
            )
            // A null customer sets customerPoint to null.
            activity.customerPoint = customer?.point
            activity.runOnUiThread {
                activity.hideLoading()
                activity.syncToHost()
            }
        }
    }

    override fun onCancelled() {
        val tableStatus = activity.table.tableStatus
        activity.orderDataHelper.unlockPayment(tableStatus)
    }

    /**
     * Confirming behaves exactly like cancelling: it only releases the payment lock, while the
     * order work happens in onResult.
     */
    override fun onConfirmed() {
        val tableStatus = activity.table.tableStatus
        activity.orderDataHelper.unlockPayment(tableStatus)
    }
}

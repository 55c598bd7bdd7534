/*
 * Reacts to the buttons of a warning dialog shown for one table at a list index. Every path first
 * dismisses the dialog. Confirm clears the table unless a grouped status is still Ordered, in
 * which case a one-button warning appears instead. The result path opens order details for an
 * Ordered group status, otherwise for a Paid one, otherwise the table's order history.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantTable
import app.ui.ActivityLauncher

class TableSwitchCallback(
    private val dialog: SimpleWarningDialogFragmentV2,
    private val status: TableStatus,
    private val activity: EvvoVelMainActivity,
    private val table: SdkRestaurantTable,
    private val index: Int
) : BaseDialogFragment.DialogListener {
    override fun onConfirmed() {
        dialog.dismissAllowingStateLoss()
        // A null group list counts as having no unpaid order, so the table is cleared.
        status.groupTableStatuses?.firstOrNull { it.status == TableInStatus.Ordered }?.let {
            val warningDialog = WarningDialogFragment.withMessage(
                activity.getString(R.string.confirm_unpaid_orders_pending)
            )
            // Only an acknowledge button is shown, and the return keeps clearTableAt from running.
            warningDialog.setHideCancel(true)
            warningDialog.showInActivity(activity)
            return
        }
        activity.clearTableAt(table, index)
    }

    override fun onResult(data: Intent?) {
        dialog.dismissAllowingStateLoss()
        // The last unpaid and the last paid group status are remembered; unpaid wins.
        var unpaidStatus: TableStatus? = null
        var paidStatus: TableStatus? = null
        val groupTableStatuses = status.groupTableStatuses
        if (groupTableStatuses != null) {
            for (groupStatus in groupTableStatuses) {
                if (groupStatus.status == TableInStatus.Ordered) {
                    unpaidStatus = groupStatus
                    continue
                }
                if (groupStatus.status == TableInStatus.Paid) {
                    paidStatus = groupStatus
                }
            }
        }
        var toBeOpened = unpaidStatus
        toBeOpened?.let {
            // The chosen status is set on a copy, so the table held by this callback keeps its own
            // status.
            val copy = table.deepCopy()
            copy.tableStatus = it
            ActivityLauncher.startEvvoVelOrderDetail(activity, copy)
            return
        }
        // Reached only when no group status is Ordered; for example, statuses [Paid, Paid] open
        // the last Paid one.
        toBeOpened = paidStatus
        toBeOpened?.let {
            val copy = table.deepCopy()
            copy.tableStatus = it
            ActivityLauncher.startEvvoVelOrderDetail(activity, copy)
            return
        }
        // With no Ordered or Paid group status, or with no group list at all, the table's order
        // history opens instead.
        ActivityLauncher.startHistoryOrderByTable(activity, table)
    }

    override fun onCancelled() {
        // Cancel only closes the dialog and does nothing else.
        dialog.dismissAllowingStateLoss()
    }
}

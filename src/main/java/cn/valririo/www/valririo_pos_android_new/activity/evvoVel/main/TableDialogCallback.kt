/*
 * Callback for the table action confirm dialog held in dialog. Each of the three outcomes first
 * dismisses that dialog. Confirm either warns about grouped tables or settles this table, the
 * result path opens the table's order, and cancel stops there. The table, its status and index are
 * captured at construction and passed to the activity's static helpers.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 桌台操作确认对话框的回调；
 * 组内还有已下单或已付款的桌台时给出提示，否则继续处理该桌台
 */
class TableDialogCallback(
    private val dialog: SimpleWarningDialogFragmentV2,
    private val status: TableStatus,
    private val activity: EvvoVelMainActivity,
    private val table: SdkRestaurantTable,
    private val index: Int,
) : DialogCallback {

    override fun onConfirmed() {
        dialog.dismissAllowingStateLoss()
        // A null groupTableStatuses counts as no group, so the table is settled. A single grouped
        // table in Ordered or Paid is enough to show the warning instead.
        val shouldWarn = status.groupTableStatuses?.any {
            it.status == TableInStatus.Ordered || it.status == TableInStatus.Paid
        } ?: false

        if (shouldWarn) {
            val warning = WarningDialogFragment.withMessage(activity.getString(R.string.confirm_unpaid_orders_pending))
            // The warning only informs, so its cancel button is hidden and settling does not run
            // on this path.
            warning.setHideCancel(true)
            warning.showInActivity(activity)
        } else {
            EvvoVelMainActivity.settleTableStatic(activity, table, index)
        }
    }

    override fun onResult(data: Intent?) {
        dialog.dismissAllowingStateLoss()
        EvvoVelMainActivity.openTableOrderStatic(activity, table, status)
    }

    override fun onCancelled() {
        dialog.dismissAllowingStateLoss()
    }
}

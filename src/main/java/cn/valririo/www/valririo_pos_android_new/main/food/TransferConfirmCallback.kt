/*
 * Keeps the order, the item and the item's completeV2State from before the dialog, so that
 * cancelling can undo a state change made ahead of it. Both paths log the order numberName along
 * with the current process uid and its string form.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import app.kds.widget.BaseDialog
import app.log.SdkLogger
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import kotlin.jvm.internal.Ref

// 最后一道菜完成确认弹窗的回调：
// 1. 确认时整单流转；
// 2. 取消时恢复菜品原来的工序状态，收起工序按钮并刷新列表。
class TransferConfirmCallback internal constructor(
    private val order: KitchenOrderMo,
    private val activity: MainFoodActivity,
    private val currentProcessUidStr: String,
    private val item: KitchenProductItem,
    private val currentCompleteV2State: Int,
    private val itemAdapter: Ref.ObjectRef<OrderProductAdapter>
) : BaseDialog.ActionCallback {
    override fun onConfirm(intent: Intent?) {
        SdkLogger.getInstance().info(
            "kdsV2 最后一菜弹窗确认整单流转：order=${order.numberName}, process=${activity.currentProcessUid}(${currentProcessUidStr})"
        )
        activity.operateWholeOrder(order, true)
    }

    override fun onCancel() {
        SdkLogger.getInstance().info(
            "kdsV2 最后一菜弹窗取消整单流转：order=${order.numberName}, process=${activity.currentProcessUid}(${currentProcessUidStr})"
        )
        // Restores the saved value in memory only, since nothing here writes to the DAO. The
        // adapter is read from the Ref at cancel time, so whichever adapter is current gets
        // refreshed.
        item.completeV2State = currentCompleteV2State
        activity.selectedUid = null
        itemAdapter.element.notifyDataSetChanged()
    }
}

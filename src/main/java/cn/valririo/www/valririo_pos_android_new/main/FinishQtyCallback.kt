/*
 * Confirm handler that reads the entered finishQty and lowers the item's qty to it when it is
 * smaller. It then passes the item to activity.completeItem.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import app.kds.widget.BaseDialog
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.AmountUtils as MoneyUtils

/**
 * 完成数量回调 - 确认完成数量并更新
 * CORE LOGIC: Confirm finish quantity and complete item
 */
class FinishQtyCallback(private val item: KitchenProductItem, private val activity: MainActivity) : BaseDialog.ActionCallback {
    override fun onConfirm(data: Intent?) {
        val qty = MoneyUtils.parseDecimalOrZero(data?.getStringExtra("finishQty"))
        // Only a smaller value is applied: with item qty 5, an entry of 3 sets qty to 3, while 8
        // leaves it at 5.
        if (qty < item.qty) {
            item.qty = qty
        }
        activity.completeItem(item)
    }

    override fun onCancel() {}
}

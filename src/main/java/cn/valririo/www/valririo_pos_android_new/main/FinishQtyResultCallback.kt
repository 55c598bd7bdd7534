/*
 * Applies a finish-quantity dialog result to one kitchen item, then has MainActivity complete it.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent

import app.kitchen.BaseDialog

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.util.AmountUtils

class FinishQtyResultCallback(
    private val item: KitchenProductItem,
    private val activity: MainActivity,
) : BaseDialog.IntentCallback {
    override fun onResult(data: Intent?) {
        val finishQty = AmountUtils.parseDecimalOrZero(data?.getStringExtra("finishQty"))
        // Only lowers qty: with qty 3, finishQty 2 gives 2, while finishQty 5 keeps 3; the item is
        // completed either way.
        if (finishQty < item.qty) {
            item.qty = finishQty
        }
        activity.completeItem(item)
    }
}

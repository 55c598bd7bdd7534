/*
 * Lists kitchen orders for a multi-dish transfer dialog, reading the list from the reference once
 * at construction. Tapping a row's pick label assigns that order to the dialog's selected
 * products, refreshes the dialog and decides whether its confirm button shows.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.ui.ResourceUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.settings.KdsRuntimeState
import java.util.concurrent.atomic.AtomicReference

class DialogDishTransferMulSetKitchenOrderAdapterOrderClosure(
    ref: AtomicReference<ArrayList<KitchenOrderMo>?>,
    private val mul: DialogDishTransferMul,
    context: Context
) :
    CommonRecyclerViewAdapter<KitchenOrderMo>(context, ref.get(), R.layout.adapter_order_v2_for_order_type) {

    override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
        // The safe call skips shared binding when no listener is registered.
        MainActivity.ListenerHolder.listener?.bind(holder, kitchenOrder)
        holder.setText(R.id.order_pick_tv, ResourceUtil.getStringRes(R.string.ok_choose_str))
        holder.setOnClickListener(R.id.order_pick_tv) { onOrderPicked(mul, kitchenOrder, it) }
    }

    companion object {
        // Assigns the picked kitchen order to every selected product
        private fun onOrderPicked(mul: DialogDishTransferMul, item: KitchenOrderMo, view: View) {
            mul.selectedProducts.forEach { selectedProduct ->
                mul.products.forEach {
                    // Matching is by sellingUid, so every product sharing a selected uid receives
                    // the order.
                    if (selectedProduct.sellingUid == it.sellingUid) {
                        it.kitchenOrderMo = item
                    }
                }
            }
            // Clearing after assignment means the next pick applies only to newly selected
            // products.
            mul.selectedProducts.clear()
            mul.refreshView()
            // Hide first, then reveal if any product holds an order; for example, one of three
            // assigned shows the button.
            mul.findViewById<TextView>(ViewIds.ok_btn).visibility = View.INVISIBLE
            for (product in mul.products) {
                if (product.kitchenOrderMo != null) {
                    mul.findViewById<TextView>(ViewIds.ok_btn).visibility = View.VISIBLE
                }
            }
            // With a single product in manual AI study mode, confirmation happens automatically.
            if (KdsRuntimeState.isManualAiDishStudy && mul.products.size == 1) {
                mul.findViewById<TextView>(ViewIds.ok_btn).performClick()
            }
        }
    }
}

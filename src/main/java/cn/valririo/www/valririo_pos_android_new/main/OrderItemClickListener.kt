/*
 * Implements MainActivity.KitchenOrderBinder by forwarding each order row's holder and order to
 * MainActivity.bindOrderClickable, which holds all the binding logic.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class OrderItemClickListener(private val activity: MainActivity) : MainActivity.KitchenOrderBinder {
    override fun bind(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        activity.bindOrderClickable(holder, kitchenOrder)
    }
}

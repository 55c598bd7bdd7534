package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * 订单绑定器 - 使用MainActivity的绑定方法
 * CORE LOGIC: Default order binding using the main activity method
 */
class OrderClickListener(private val activity: MainActivity) : MainActivity.KitchenOrderBinder {
    override fun bind(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        // Always binds with false as the last flag, the default path for every order.
        activity.handleAdapterConvertOrder(holder, kitchenOrder, false)
    }
}

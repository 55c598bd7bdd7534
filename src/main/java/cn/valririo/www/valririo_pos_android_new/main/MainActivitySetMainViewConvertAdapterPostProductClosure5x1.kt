/*
 * Adapter that shows kitchen product rows with the adapter_dish_category_product_v2 layout and
 * leaves each row's binding to MainActivity.bindProductItem.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * ref is read once, at construction, so a later set() on it does not swap this adapter's list;
 * activity1 goes only to the base adapter, while activity is used only for row binding.
 */
class MainActivitySetMainViewConvertAdapterPostProductClosure5x1(
    ref: AtomicReference<ArrayList<KitchenProductItem>?>,
    private val activity: MainActivity,
    activity1: BaseActivity,
) : CommonRecyclerViewAdapter<KitchenProductItem>(
    activity1,
    ref.get(),
    R.layout.adapter_dish_category_product_v2,
) {
    override fun convert(
        holder: ViewHolder,
        item: KitchenProductItem,
        position: Int,
    ) {
        activity.bindProductItem(this, holder, item, position)
    }
}

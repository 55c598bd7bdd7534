/*
 * RecyclerView adapter whose rows use the dish category product layout and are bound entirely by
 * MainFoodActivity.bindDishViewHolder, which also receives the adapter itself. The list is taken
 * from the holder's element once, at construction, so assigning a new list to the holder later
 * does not change what this adapter shows.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kotlin.jvm.internal.Ref

class PostProductAdapter internal constructor(
    itemsHolder: Ref.ObjectRef<ArrayList<KitchenProductItem>>,
    private val activity: MainFoodActivity,
    context: BaseActivity
) : CommonRecyclerViewAdapter<KitchenProductItem>(context, itemsHolder.element, R.layout.adapter_dish_category_product_v2) {
    override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
        activity.bindDishViewHolder(this, holder, item, position)
    }
}

/*
 * RecyclerView adapter that inflates adapter_dish_category_product_v2 for each KitchenProductItem.
 * All row binding is handed to MainActivity.bindProductItem, and the adapter passes itself so the
 * activity can work with this adapter.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * 商品列表适配器 - 卡片内渲染商品项
 * CORE LOGIC: Binds KitchenProductItem list via MainActivity.bindProductItem
 */
class PostProductAdapter(
    private val activity: MainActivity,
    context: BaseActivity,
    products: java.util.ArrayList<KitchenProductItem>
) : CommonRecyclerViewAdapter<KitchenProductItem>(
    context,
    products,
    R.layout.adapter_dish_category_product_v2
) {
    override fun convert(viewHolder: ViewHolder, item: KitchenProductItem, position: Int) {
        // Row content is set only by bindProductItem, so this class holds no binding code of its
        // own and changes to a row belong there.
        activity.bindProductItem(this, viewHolder, item, position)
    }
}

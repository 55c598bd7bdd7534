/*
 * Reacts to SN entry by telling the activity's flow-in adapter to redraw, with no other change
 * made here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import cn.valririo.www.mo.Product

class ProductUpdateCallback(private val activity: RetailFlowInActivity) : PopupProductSNInputFragment.ProductDataBackListener {
    /**
     * PopupProductSNInputFragment 返回的 Product 数据
     */
    override fun onDataBack(product: Product) {
        activity.flowInProductAdapter.notifyDataSetChanged()
    }

}

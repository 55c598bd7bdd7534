/*
 * Adds to the activity each non-null product from the given list that its product list does not
 * yet hold, putting it in both the product and selected lists after setting its quantity. When the
 * total-number view is activated, the quantity is read from the number field. Otherwise it is zero
 * when shouldZeroQty accepts the stock, or the stock itself. Once that loop returns, the search
 * adapter is told its data changed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.widget.TextView
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal

/**
 * 将搜索结果中尚未加入的商品合并到列表，并初始化数量；之后刷新搜索适配器。
 */
class AddSelectedProductsTask(
    private val products: List<Product?>,
    private val activity: LabelPrintItemSearchActivity,
) : AsyncTaskHelper.TaskCallback<Boolean>() {
    override fun doInBackground(): Boolean {
        for (product in products) {
            // Because each added product goes into activity.products, a repeat of the same product
            // later in the input is skipped, and a product already listed keeps its earlier
            // quantity.
            if (product == null || activity.products.contains(product)) continue
            val productStock = product.sdkProduct.stock
            if ((activity.findViewById<TextView>(ViewIds.total_num_tv) as TextView).isActivated) {
                product.qty = AmountUtils.parseDecimalOrZero((activity.findViewById<TextView>(ViewIds.tv_num) as TextView).text.toString())
            } else if (activity.shouldZeroQty(productStock)) {
                product.qty = BigDecimal.ZERO
            } else {
                product.qty = productStock
            }
            activity.products.add(product)
            activity.selectedProducts.add(product)
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        activity.productSearchAdapter.notifyDataSetChanged()
    }
}

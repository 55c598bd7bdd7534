package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import cn.valririo.www.mo.Product
import app.config.RamStatic

/**
 * Stores the returned product at its group index and, when requested,
 * refreshes the product list and resets the keyword input.
 */
class ScaleProductCallback(
    private val needRefreshProduct: Boolean,
    private val fragment: MainKeyScaleFragment
) : (Int, Product?) -> Unit {

    /**
     * A negative index or null product skips storing but still refreshes when requested.
     */
    fun onProductChanged(groupIndex: Int, product: Product?) {
        if (product != null && groupIndex > -1) {
            RamStatic.session.addProductToGroup(product, groupIndex)
        }
        if (needRefreshProduct) {
            fragment.refreshProductList()
            fragment.resetKeywordInput()
        }
    }

    /**
     * Lets the callback be passed wherever an (Int, Product?) -> Unit function is expected.
     */
    override fun invoke(groupIndex: Int, product: Product?) {
        onProductChanged(groupIndex, product)
    }
}

/*
 * Callback that writes a chosen product into the fragment's regularAdapter at the given position,
 * using the two-argument setProduct without a last-item flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import cn.valririo.www.mo.Product

/**
 * 选品 lambda：将商品设置到 [EvvoVelCustomerOrderingComboSelectFragment.productAdapter] 的对应位置。
 */
internal class ComboSelectAddProductLambda(
    private val fragment: EvvoVelCustomerOrderingComboSelectFragment,
) : Function2<Product, Int, kotlin.Unit> {

    override fun invoke(product: Product, position: Int) {
        // Throws if regularAdapter is still null when the callback fires.
        fragment.regularAdapter!!.setProduct(position, product)
    }
}

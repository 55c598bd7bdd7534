/*
 * Callback that writes each chosen product into the fragment's regularAdapter at its position,
 * flagging whether that position is the last one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import cn.valririo.www.mo.Product

/**
 * 选品 lambda 变体：当 position 为最后一个（productCount - 1）时，setProduct 的最后一个布尔参数为 true。
 */
internal class ComboSelectAddLastProductLambda(
    private val fragment: EvvoVelCustomerOrderingComboSelectFragment,
    private val productCount: Int,
) : Function2<Product, Int, kotlin.Unit> {

    override fun invoke(product: Product, position: Int) {
        // With productCount 3, only position 2 passes true; a null adapter throws here.
        fragment.regularAdapter!!.setProduct(position, product, position == productCount - 1)
    }
}

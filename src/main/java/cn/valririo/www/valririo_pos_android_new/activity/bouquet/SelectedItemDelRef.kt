/*
 * Adapts an untyped receiver into a two-argument callback that passes position and product on
 * unchanged to removeSelectedProduct.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import cn.valririo.www.vo.SdkProduct

/**
 * 对 removeSelectedProduct 的函数引用
 */
internal class SelectedItemDelRef(
    private val receiver: Any?,
) : Function2<Int, SdkProduct, Unit> {

    /**
     * The cast throws unless receiver is a BouquetMakingQuickMenuActivity.
     */
    override fun invoke(position: Int, product: SdkProduct) {
        (receiver as BouquetMakingQuickMenuActivity).removeSelectedProduct(position, product)
    }
}

/*
 * Adapts an untyped receiver into a callback that forwards each clicked product to
 * toggleSelection.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import cn.valririo.www.vo.SdkProduct

/**
 * 对 toggleSelection 的函数引用
 */
internal class ItemClickRef(
    private val receiver: Any?,
) : Function1<SdkProduct, Unit> {

    /**
     * Receiver must be a BouquetMakingQuickMenuActivity; if it is null or any other type, the cast
     * throws here.
     */
    override fun invoke(product: SdkProduct) {
        (receiver as BouquetMakingQuickMenuActivity).toggleSelection(product)
    }
}

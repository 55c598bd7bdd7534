package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import cn.valririo.www.vo.SdkProduct
import kotlin.jvm.functions.Function2

/**
 * 对 onSelectedItemDelListener 的函数引用
 */
internal class SelectedItemDelRef(
    receiver: Any?,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    2,
    receiver,
    BouquetMakingQuickMenuActivity::class.java,
    "onSelectedItemDelListener",
    "onSelectedItemDelListener(ILcn/valririo/www/vo/SdkProduct;)V",
    0,
), Function2<Int, SdkProduct, Unit> {

    /**
     * Casts the bound receiver on every call, so a receiver that is not a
     * BouquetMakingQuickMenuActivity throws ClassCastException here rather than at construction.
     */
    override fun invoke(p1: Int, p2: SdkProduct) {
        (receiver as BouquetMakingQuickMenuActivity).onSelectedItemDelListener(p1, p2)
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import cn.valririo.www.vo.SdkProduct
import kotlin.jvm.functions.Function1

/**
 * 对 onItemClickListener 的函数引用
 */
internal class ItemClickRef(
    receiver: Any?,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    1,
    receiver,
    BouquetMakingQuickMenuActivity::class.java,
    "onItemClickListener",
    "onItemClickListener(Lcn/valririo/www/vo/SdkProduct;)V",
    0,
), Function1<SdkProduct, Unit> {

    /**
     * The receiver is cast on each call, so a wrong receiver type only fails when the listener
     * first fires.
     */
    override fun invoke(p1: SdkProduct) {
        (receiver as BouquetMakingQuickMenuActivity).onItemClickListener(p1)
    }
}

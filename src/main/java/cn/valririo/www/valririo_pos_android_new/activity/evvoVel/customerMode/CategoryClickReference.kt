/*
 * Adapts the activity's categoryClick into a two-argument function, passing each click's list
 * position and category option straight through to it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import cn.valririo.www.vo.SdkCategoryOption

/**
 * categoryClick 的方法引用。
 */
internal class CategoryClickReference(
    private val receiver: EvvoVelCustomerOrderingModeActivity,
) : Function2<Int, SdkCategoryOption, Unit> {
    override fun invoke(position: Int, category: SdkCategoryOption) {
        receiver.categoryClick(position, category)
    }
}

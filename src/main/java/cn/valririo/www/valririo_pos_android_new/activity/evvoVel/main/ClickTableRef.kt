/*
 * Adapts the activity's clickTable method to a function taking a list position and a table, so it
 * can be passed wherever a two-argument listener is expected.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import cn.valririo.www.vo.SdkRestaurantTable
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [EvvoVelMainActivity.clickTable]. */
internal class ClickTableRef(activity: EvvoVelMainActivity) :
    FunctionReferenceImpl(2, activity, EvvoVelMainActivity::class.java, "clickTable", "clickTable(ILcn/valririo/www/vo/SdkRestaurantTable;)V", 0),
    Function2<Int, SdkRestaurantTable, Any?> {
    /**
     * Casts the bound receiver back to the activity and forwards both arguments unchanged.
     */
    override fun invoke(position: Int, table: SdkRestaurantTable) {
        (receiver as EvvoVelMainActivity).clickTable(position, table)
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 桌子被点击时，主界面执行统一处理逻辑
 */
class TableClickedRef(
    private val receiver: EvvoVelMainActivity,
) : (Int, SdkRestaurantTable) -> Unit {

    /**
     * Passes the section and table unchanged to the activity's static tap handler.
     */
    override fun invoke(section: Int, table: SdkRestaurantTable) {
        EvvoVelMainActivity.tapTableStatic(receiver, section, table)
    }
}

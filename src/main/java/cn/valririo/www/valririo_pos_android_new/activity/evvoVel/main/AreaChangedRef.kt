/*
 * Adapts a one-argument function call into a forward to EvvoVelMainActivity's static area-changed
 * handler for the held receiver.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import cn.valririo.www.vo.SdkRestaurantArea

/**
 * 区域切换后回调主界面
 */
class AreaChangedRef(
    private val receiver: EvvoVelMainActivity,
) : (SdkRestaurantArea) -> Unit {

    override fun invoke(area: SdkRestaurantArea) {
        EvvoVelMainActivity.onAreaChangedStatic(receiver, area)
    }
}

/*
 * Same forwarding as MenuSelectedRef: the Int argument goes unchanged to the activity's
 * handleMenu.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

/**
 * 菜单点击后回调主界面的 handleMenu
 */
class MenuSelectedRefAlt(
    private val receiver: EvvoVelMainActivity,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        receiver.handleMenu(index)
    }
}

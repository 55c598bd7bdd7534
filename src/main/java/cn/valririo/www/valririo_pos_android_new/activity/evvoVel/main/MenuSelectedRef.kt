/*
 * Forwards the menu id passed to this function object unchanged to the held activity's handleMenu.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

/**
 * 菜单点击后回调主界面的 handleMenu
 */
class MenuSelectedRef(
    private val receiver: EvvoVelMainActivity,
) : (Int) -> Unit {

    override fun invoke(menuId: Int) {
        receiver.handleMenu(menuId)
    }
}

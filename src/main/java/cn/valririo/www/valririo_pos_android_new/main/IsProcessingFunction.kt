/*
 * Function object with no arguments that returns activity.isFinishedTab() on each call.
 */
package cn.valririo.www.valririo_pos_android_new.main

/**
 * 委托 MainActivity.isFinishedTabFor 的函数
 */
class IsProcessingFunction(private val activity: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean = activity.isFinishedTab()
}

/*
 * Wraps the activity's handleMenu as a one-argument function: invoke casts the bound receiver back
 * to the activity and forwards the menu integer.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MenuRefA(activity: EvvoVelMainActivity) :
    FunctionReferenceImpl(1, activity, EvvoVelMainActivity::class.java, "handleMenu", "handleMenu(I)V", 0),
    Function1<Int, Any?> {
    override fun invoke(menu: Int) {
        (receiver as EvvoVelMainActivity).handleMenu(menu)
    }
}

/*
 * Wraps the fragment's reloadFragment call as a no-argument Kotlin function value.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import kotlin.jvm.functions.Function0

internal class ReloadAction(
    private val fragment: CustomerDepositReplaceFragment
) : Function0<Unit> {
    override fun invoke() = fragment.reloadFragment()
}

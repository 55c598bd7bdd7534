package app.sale.adapter

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment

/**
 * Opens the pages a sale continues on.
 */
object FragmentFactory {

    @JvmField
    val instance: FragmentFactory = this

    /** The cashier page (null when one is already open); a debt repayment or recharge is paid there. */
    @JvmStatic
    fun create(): PayFragment? = PayFragment.newInstance()
}

/*
 * Unpack listener that, once a product is ready, simulates a tap on the fragment's regularLv row
 * at the position fixed when the listener was built.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import app.valririo.ui.CaseUnpackHelper
import cn.valririo.www.mo.Product

/**
 * UnpackListener：回调内对 binding.n 的对应位置执行 item 点击。
 */
internal class ComboSelectItemClickCallback(
    private val fragment: EvvoVelCustomerOrderingComboSelectFragment,
    private val position: Int,
) : CaseUnpackHelper.UnpackListener() {

    override fun onUnpackReady(product: Product) {
        fragment.binding!!.regularLv.performItemClick(null, position, 0)
    }
}

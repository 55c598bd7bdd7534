/*
 * Unpack listener whose ready callback ignores the product it receives and does nothing at all.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import app.valririo.ui.CaseUnpackHelper
import cn.valririo.www.mo.Product

/**
 * 不做任何处理的 UnpackListener。
 */
internal class ComboSelectProductCallback : CaseUnpackHelper.UnpackListener() {

    override fun onUnpackReady(product: Product) {
        // Overridden, no behavior.
    }
}

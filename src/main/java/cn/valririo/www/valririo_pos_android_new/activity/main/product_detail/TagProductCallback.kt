package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.view.View
import cn.valririo.www.mo.Product
import app.config.RamStatic
import app.valririo.ui.CaseUnpackHelper

/**
 * The view is enabled only when the unpacked product has enough stock, and is disabled otherwise.
 */
class TagProductCallback(private val view: View) : CaseUnpackHelper.UnpackListener() {
    override fun onUnpackReady(product: Product) {
        view.isEnabled = RamStatic.sdkClientContext.hasEnoughStock(product)
    }
}

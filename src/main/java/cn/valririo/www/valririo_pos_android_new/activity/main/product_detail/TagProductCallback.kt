package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.view.View
import cn.valririo.www.mo.Product
import config.AppSettings as AppContext
import app.valririo.ui.CaseUnpackHelper

/**
 * The view is enabled only when AppContext reports the unpacked product as available, and is
 * disabled otherwise.
 */
class TagProductCallback(private val view: View) : CaseUnpackHelper.UnpackListener() {
    override fun onUnpackReady(product: Product) {
        view.isEnabled = AppContext.isProductAvailable(product)
    }
}

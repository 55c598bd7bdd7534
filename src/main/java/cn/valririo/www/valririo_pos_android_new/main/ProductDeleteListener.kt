/*
 * Confirm callback for removing a dish's order: confirming clears the product's assigned order and
 * redraws the dish list, while cancel does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import app.kds.widget.BaseDialog
import cn.valririo.www.mo.Product

class ProductDeleteListener(private val product: Product, private val dialog: DialogDishTransferMul) : BaseDialog.ActionCallback {
    override fun onConfirm(data: Intent?) {
        product.kitchenOrderMo = null
        dialog.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
    }

}

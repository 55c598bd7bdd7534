/*
 * Dialog callback that ignores the returned Intent and reloads SellOutActivity's products for the
 * selected category, passing a null uid when none is selected.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent

import app.kitchen.BaseDialog

class RefreshProductsCallback(
    private val activity: SellOutActivity,
) : BaseDialog.IntentCallback {
    override fun onResult(data: Intent?) {
        val category = activity.selectedCategory
        activity.loadProducts(category?.uid)
    }
}

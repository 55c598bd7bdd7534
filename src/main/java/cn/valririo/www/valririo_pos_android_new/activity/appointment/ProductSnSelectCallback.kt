/*
 * Replaces the product at the given list position in BakeAppointmentDetailFragment with the
 * confirmed one, then refreshes the adapter, if one exists, so the list redraws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.product.AppointmentProductSnSelectFragment

class ProductSnSelectCallback internal constructor(private val fragment: BakeAppointmentDetailFragment, private val position: Int) : AppointmentProductSnSelectFragment.ProductCallback {
    override fun onProductConfirmed(product: Product) {
        fragment.products.set(position, product)
        if (fragment.productAdapter != null) {
            fragment.productAdapter!!.notifyDataSetChanged()
        }
    }
}

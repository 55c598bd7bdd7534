/*
 * Handles a pick from the KDS bake selector for one product row in BakeAppointmentDetailFragment.
 * The position indexes fragment.kdsBakeResults, so the selector list must be built in that order.
 * The chosen bake is set on the product and on the first product in the shared selling data with
 * the same sdkProduct uid. It is also written into the row's kds_bake_tv label. Cancelling changes
 * nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import android.widget.TextView

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.util.ListUtil

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import app.config.RamStatic

class KdsBakeSelectCallback internal constructor(private val product: Product, private val fragment: BakeAppointmentDetailFragment, private val holder: BakeAppointmentDetailFragment.ProductViewHolder) : PopValueSelector.ValueSelectListener {
    override fun onValueSelected(position: Int, value: String) {
        product.bakeKds = fragment.kdsBakeResults!!.get(position)
        if (ListUtil.isNotEmpty(RamStatic.AppStateHolder.sellingData.products)) {
            for (ssProduct in RamStatic.AppStateHolder.sellingData.products) {
                if (ssProduct.sdkProduct.uid == product.sdkProduct.uid) {
                    ssProduct.bakeKds = product.bakeKds
                    break
                }
            }
        }
        holder.rootView.findViewById<TextView>(ViewIds.kds_bake_tv)!!.text = fragment.kdsBakeResults!!.get(position).showClientNo()
    }

    override fun onCancel() {

    }
}

/*
 * Adapter that lists product specifications with their simple name and formatted sell price, and
 * activates the row equal to the selected specification. Callers change the selection through
 * setSelectedSpecification, which rebinds the visible rows.
 */
package app.ui2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.selling.SellingManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkProduct

class SpecificationAdapter(private val activity: Activity, private val specifications: List<SdkProduct>, private var selectedSpecification: SdkProduct?) : BaseAdapter() {
    private val inflater = activity.layoutInflater

    fun setSelectedSpecification(specification: SdkProduct?) {
        this.selectedSpecification = specification
        // The visible rows are refreshed here. Without this call, the old highlight stays until
        // the list rebinds on its own.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val mView = convertView ?: inflater.inflate(R.layout.adapter_product_detail_specification, parent, false)
        mView.findViewById<TextView>(R.id.name_tv).text = SellingManager.getProductSimpleName(specifications[position])
        mView.findViewById<TextView>(R.id.price_tv).text = AmountUtils.formatDefault(specifications[position].sellPrice)

        // The comparison uses SdkProduct equality, and a null selection leaves every row inactive.
        mView.isActivated = selectedSpecification == specifications[position]

        return mView
    }

    override fun getCount() = specifications.size

    override fun getItem(position: Int) = position

    override fun getItemId(position: Int) = position.toLong()

}

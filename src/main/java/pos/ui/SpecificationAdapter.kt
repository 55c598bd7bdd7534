/*
 * Shows one row per specification with its short name and formatted sell price, and activates the
 * row equal to the current selection; setSelectedSpecification swaps that selection and redraws
 * the list.
 */
package pos.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import app.selling.SellingManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkProduct

class SpecificationAdapter(
    private val activity: Activity,
    private val specifications: List<SdkProduct>,
    private var selectedSpecification: SdkProduct?,
) : BaseAdapter() {
    private val inflater: LayoutInflater = activity.layoutInflater

    /**
     * A null selection leaves every row inactive, since no specification in the list equals null.
     */
    fun setSelectedSpecification(specification: SdkProduct?) {
        selectedSpecification = specification
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var v = convertView

        if (v == null) {
            v = inflater.inflate(
                R.layout.adapter_product_detail_specification,
                parent,
                false
            )
        }

        val nameTv = v!!.findViewById<TextView>(R.id.name_tv)
        nameTv.text = SellingManager.getProductSimpleName(specifications[position])

        val priceTv = v.findViewById<TextView>(R.id.price_tv)
        priceTv.text = DecimalUtil.formatMoney(specifications[position].sellPrice)

        // isActivated is set on every call, so a recycled view never keeps another row's
        // highlight; the match uses SdkProduct's equals.
        v.isActivated = (selectedSpecification == specifications[position])

        return v
    }

    override fun getCount(): Int {
        return specifications.size
    }

    /**
     * Returns the position itself as the item, not the SdkProduct at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

/*
 * Feeds a list of categories to a list view, showing each name in a row inflated from
 * adapter_produce_ctg_name and marking the row at selectedPosition. setSelectedPosition only
 * stores the index, so the highlight moves only when getView runs again for the affected rows.
 */
package app.jalsazo

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkCategory

class CategoryAdapter(private val activity: Activity, sdkCategories: List<SdkCategory>, private var selectedPosition: Int) : BaseAdapter() {

    private val categories = sdkCategories
    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A recycled convertView is reused when one is offered, and inflating with attachToRoot
        // false leaves adding the row to the list.
        val vh = convertView ?: inflater.inflate(R.layout.adapter_produce_ctg_name, parent, false)
        val categoryTv = vh.findViewById<TextView>(R.id.ctg_name_tv)

        categoryTv.text=categories[position].name
        // The activated state and the text style are set on every bind, so a recycled row never
        // keeps a previous row's highlight.
        vh.isActivated = (selectedPosition == position)
        FormatUtil.setSelectedStyle(categoryTv, selectedPosition == position)
        return vh
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount() = categories.size

    override fun getItem(position: Int): Any = categories.get(position)

    /**
     * The row id is the category's uid, not its position.
     */
    override fun getItemId(position: Int) = categories.get(position).uid
}

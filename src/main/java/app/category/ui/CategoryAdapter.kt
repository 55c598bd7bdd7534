/*
 * Supplies category rows to an Android list view, one row per entry in the given list, and
 * highlights the row at the selected position by activating it and bolding its name.
 * setSelectedPosition only stores the index, so the new highlight appears only when getView runs
 * again for each row.
 */
package app.category.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.setSelectedBold
import cn.valririo.www.vo.SdkCategory

/**
 * 分类Adapter
 */
class CategoryAdapter(
    private val activity: Activity,
    private val sdkCategories: List<SdkCategory>,
    private var selectedPosition: Int
) : BaseAdapter() {

    private val inflater: LayoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is, so activation and bold are set on every call below to
        // clear any state left from the row's earlier position.
        val resultView = convertView ?: inflater.inflate(R.layout.adapter_produce_ctg_name, parent, false)

        val ctgNameTv = resultView.findViewById<TextView>(R.id.ctg_name_tv)!!
        val ctgName = sdkCategories[position]
        ctgNameTv.text = ctgName.name
        resultView.isActivated = selectedPosition == position
        ctgNameTv.setSelectedBold(selectedPosition == position)

        return resultView
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int {
        return sdkCategories.size
    }

    override fun getItem(position: Int): Any {
        return sdkCategories[position]
    }

    /**
     * The category uid is used as the row id instead of the position.
     */
    override fun getItemId(position: Int): Long {
        return sdkCategories[position].uid
    }
}

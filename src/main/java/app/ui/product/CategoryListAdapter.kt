/*
 * Recycles cells like the grid adapter, but over a fixed list with no padding or sentinels. Each
 * cell shows the option's display name, or the category name when that is empty, plus a folder
 * icon when RamStatic.customerCategoriesByUid has children for the category uid. Nothing changes
 * selectedPosition, so it stays -1 and no cell is activated.
 */
package app.ui.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption

import app.config.RamStatic

/**
 * 分类列表Adapter
 */
class CategoryListAdapter(
    private val context: Context,
    private val categoryOptions: List<SdkCategoryOption>
) : BaseAdapter() {

    private var selectedPosition = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_gridview_ctg, parent, false)!!
        }
        var viewHolder = convertView.tag as? CategoryListViewHolder
        if (viewHolder == null) {
            viewHolder = CategoryListViewHolder(convertView)
        }
        val bindData = categoryOptions[position]
        // Rebinding is skipped when the recycled view already holds this same object. The name and
        // icon therefore reflect RamStatic.customerCategoriesByUid as it was at bind time.
        if (viewHolder.option == null || viewHolder.option !== bindData) {
            viewHolder.bindOption(bindData)
            convertView.tag = viewHolder
        }
        convertView.isActivated = position == selectedPosition
        return convertView
    }

    override fun getCount(): Int {
        return categoryOptions.size
    }

    override fun getItem(position: Int): Any {
        return categoryOptions[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class CategoryListViewHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById(R.id.ctg_name_tv)
        var option: SdkCategoryOption? = null
            private set

        fun bindOption(categoryOption: SdkCategoryOption) {
            val category = categoryOption.sdkCategory
            // An option without a category shows empty text.
            if (category == null) {
                nameView.text = ""
            } else {
                // Example: a blank display name falls back to category.name, while a non-empty one
                // is shown as is.
                var showName = categoryOption.geteShopDisplayName()
                if (StringUtil2.isEmpty(showName)) {
                    showName = category.name
                }
                nameView.text = showName
                val children = RamStatic.customerCategoriesByUid.get(category.uid)
                if (children != null && children.size > 0) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // Recorded for every option so that getView's identity check can skip it next time.
            option = categoryOption
        }
    }
}

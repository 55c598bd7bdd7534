/*
 * Renders category options as grid cells that show a name and an optional folder icon, reusing
 * recycled cells. getView keeps a CategoryViewHolder in each cell's tag and rebinds the holder
 * only when the cell moves to a different option instance. Unlike the bouquet grid, it has no
 * placeholder options and no public way to change the selection.
 */
package app.category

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

class MainCategoryAdapter(
    private val context: Context,
    private val categoryOptions: List<SdkCategoryOption>
) : BaseAdapter() {

    private var selectedPosition = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var innerConvertView: View? = convertView
        innerConvertView?.apply {
            this.tag
        } ?: run {
            innerConvertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_gridview_ctg, parent, false)
        }

        val holder =
            (innerConvertView!!.tag as? CategoryViewHolder) ?: run {
                CategoryViewHolder(innerConvertView!!)
            }

        val categoryOption = categoryOptions[position]

        // bind always sets boundOption, so the null test here only holds for a holder that was
        // just created. After that, a rebind happens only when the option instance differs (===).
        // Showing the same instance again leaves the cell as it is.
        if (holder.getBoundOption() == null || holder.getBoundOption() !== categoryOption) {
            holder.bind(categoryOption)
            innerConvertView!!.tag = holder
        }

        // The activated state is set on every call, not only on rebind, so a reused cell never
        // keeps the activated state of another position.
        innerConvertView!!.isActivated = position == selectedPosition

        return innerConvertView!!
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

    inner class CategoryViewHolder(
        private val itemView: View
    ) {
        private var boundOption: SdkCategoryOption? = null

        /**
         * The TextView is looked up once per holder and reused on every later bind.
         */
        private val nameView = itemView.findViewById<TextView>(R.id.ctg_name_tv)

        fun bind(categoryOption: SdkCategoryOption) {
            // A null category clears the text and the icon of a recycled view.
            if (categoryOption.sdkCategory == null) {
                nameView.text = ""
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                val categoryName = categoryOption.geteShopDisplayName()
                // Example: an empty display name falls back to sdkCategory.name, and a non-empty
                // one is shown as it is.
                nameView.text = if (StringUtil2.isEmpty(categoryName)) categoryOption.sdkCategory.name else categoryName

                // A missing map entry and an empty collection give the same result: no icon.
                if (RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]?.isNotEmpty() == true) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            // This is set in both branches, including the null-category branch, so that option is
            // also skipped the next time the cell shows it.
            boundOption = categoryOption
        }

        fun getBoundOption(): SdkCategoryOption? = boundOption
    }
}

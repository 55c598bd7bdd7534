/*
 * Renders a list of category options as grid cells, each cell with a name and an optional leading
 * icon, and marks one cell as selected. getView reuses a recycled cell when the widget passes one
 * in and inflates a new one otherwise. It keeps a CategoryViewHolder in the cell's tag and only
 * calls bind when the cell shows a different option instance. Two shared placeholder options,
 * blankOption and addOption, are recognised by identity and drawn as an empty cell and an add
 * cell. setSelectedPosition drives the activated state applied on every getView call.
 */
package app.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import app.config.RamStatic

class BouquetCategoryAdapter(
    private val context: Context,
    private val categoryOptions: List<SdkCategoryOption>,
    private val spanCount: Int = SellFragment.categoryColumns
) : BaseAdapter() {

    /**
     * -1 matches no position, since positions start at 0, so no cell is activated until
     * setSelectedPosition is given a real index.
     */
    private var selectedPosition = -1

    /**
     * These placeholders belong to the companion, so every adapter instance shares them. bind
     * matches them with ===, so a separately built SdkCategoryOption with equal fields is treated
     * as an ordinary option.
     */
    companion object {
        val blankOption = SdkCategoryOption()
        val addOption = SdkCategoryOption()
    }

    /**
     * The redraw only happens when the value changes. Passing -1 clears the selection.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var innerConvertView: View? = convertView
        innerConvertView?.apply {
            this.tag
        } ?: run {
            innerConvertView = LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_gridview_ctg, parent, false)
        }

        // A cell that was just inflated has no holder in its tag yet, so a new holder is made
        // here. It is stored in the tag only inside the rebind branch below.
        val holder =
            (innerConvertView!!.tag as? CategoryViewHolder) ?: run {
                CategoryViewHolder(innerConvertView!!)
            }

        val categoryOption = categoryOptions[position]

        // The check uses identity, not equality. If the same option is shown again in a recycled
        // cell (option A at position 3, then A again), bind is skipped. A changed option (A, then
        // B) is rebound. An option whose fields were changed in place keeps its old text until the
        // cell is bound to another instance.
        if (holder.getBoundOption() == null || holder.getBoundOption() !== categoryOption) {
            holder.bind(categoryOption)
            innerConvertView!!.tag = holder
        }

        // This runs even when bind was skipped, because the selection can change while the option
        // in a cell stays the same.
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

        private val nameView = itemView.findViewById<TextView>(R.id.ctg_name_tv)

        fun bind(categoryOption: SdkCategoryOption) {
            // The add option clears boundOption, so it is rebound each time it is shown.
            if (categoryOption === addOption) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                nameView.text = "添加"
                boundOption = null
            } else {
                // The blank option and options without a category show empty text, and the icon
                // from a recycled view is cleared.
                if (categoryOption === blankOption || categoryOption.sdkCategory == null) {
                    nameView.text = ""
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    val categoryName = categoryOption.geteShopDisplayName()
                    // The display name wins unless StringUtil2 reports it empty. An empty display
                    // name shows sdkCategory.name instead.
                    nameView.text = if (StringUtil2.isEmpty(categoryName)) categoryOption.sdkCategory.name else categoryName

                    // The folder icon needs a non-empty entry for this uid in
                    // RamStatic.customerCategoriesByUid. A missing entry and an empty list both
                    // clear the icon.
                    if (RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]?.isNotEmpty() == true) {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                    } else {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }

                boundOption = categoryOption
            }
        }

        fun getBoundOption(): SdkCategoryOption? = boundOption
    }
}

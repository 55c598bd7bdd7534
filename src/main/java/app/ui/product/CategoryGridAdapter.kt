/*
 * Backs a category grid. The constructor pads the caller's own list in place with shared sentinel
 * options so that the last row is filled. getView recycles cells through a holder kept in the view
 * tag, and setSelectedPosition decides which cell is marked activated. The holder tells the add
 * cell, the blank filler and real categories apart by identity against the companion sentinels. A
 * category gets a folder icon when RamStatic.customerCategoriesByUid has children for its uid.
 */
package app.ui.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption

import config.AppSettings
import app.config.RamStatic
import log.Logger2

/**
 * 分类网格Adapter
 */
class CategoryGridAdapter(
    private val context: Context,
    private val categoryOptions: MutableList<SdkCategoryOption>,
    private val spanCount: Int = SellFragment.categoryColumns
) : BaseAdapter() {

    /**
     * -1 means no cell is selected; any index outside the list likewise activates nothing.
     */
    private var selectedPosition = -1

    init {
        // spanCount must be nonzero, since % by zero throws. Example with spanCount 4: 7 options
        // give spaceCnt 3 and spaceCnt2 1, while 8 options give spaceCnt 0 and spaceCnt2 4.
        val spaceCnt = categoryOptions.size % spanCount
        val spaceCnt2 = spanCount - spaceCnt
        Logger2.debug("spaceCnt = $spaceCnt2")

        // When cashiers can print, spaceCnt2 cells are always added and the first is the add cell,
        // so 7 options gain only the add cell and 8 options gain the add cell plus 3 blanks.
        // Otherwise blanks only finish a partial row, so a full list gains nothing.
        if (AppSettings.canPrintByCashier()) {
            for (i in 0 until spaceCnt2) {
                categoryOptions.add(if (i == 0) addOption else blankOption)
            }
        } else {
            if (spaceCnt > 0) {
                for (i in 0 until spaceCnt2) {
                    categoryOptions.add(blankOption)
                }
            }
        }

        // Reached with content only when the list was empty in the non-printing branch, which
        // added nothing above; the grid then gets one row of spanCount blanks.
        if (!ListUtils.isNotEmpty(categoryOptions)) {
            for (i in 0 until spanCount) {
                categoryOptions.add(blankOption)
            }
        }
    }

    /**
     * Redraws only when the selection actually changes.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_gridview_ctg, parent, false)!!
        }
        var viewHolder = convertView.tag as? CategoryGridViewHolder
        if (viewHolder == null) {
            viewHolder = CategoryGridViewHolder(convertView)
        }
        val bindData = categoryOptions[position]
        // Identity check: a recycled view already showing this exact object skips rebinding. The
        // tag is written on every bind, including the first bind of a fresh holder, whose option
        // starts null.
        if (viewHolder.option == null || viewHolder.option !== bindData) {
            viewHolder.bindOption(bindData)
            convertView.tag = viewHolder
        }

        // Set outside the rebind check so that a recycled view always reflects the current
        // selection.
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

    inner class CategoryGridViewHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById(R.id.ctg_name_tv)
        var option: SdkCategoryOption? = null
            private set

        fun bindOption(categoryOption: SdkCategoryOption) {
            // The add cell clears option, so it is rebound every time it is shown.
            if (categoryOption === addOption) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                nameView.text = "添加"
                option = null
            } else {
                val category = categoryOption.sdkCategory
                // The blank filler and options without a category show empty text. The icon is
                // cleared too, so a reused view does not keep a previous drawable.
                if (categoryOption !== blankOption && category != null) {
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
                } else {
                    nameView.text = ""
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                option = categoryOption
            }
        }
    }

    /**
     * Sentinels compared with === in bindOption. Every adapter instance shares them, and they
     * never carry a category.
     */
    companion object {
        val addOption = SdkCategoryOption()
        val blankOption = SdkCategoryOption()
    }
}

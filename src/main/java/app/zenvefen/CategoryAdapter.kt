/*
 * Shows one row per product category in a ListView, marks the row at selectedPosition with a
 * visible arrow and the activated state, and can show how many products a category holds. The host
 * sets selectedPosition and then calls notifyDataSetChanged, which makes getView rebind every
 * visible row through ViewHolder2.bind. The product count is read from categoryProductMap and
 * appears only in mode 1.
 */
package app.zenvefen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import app.ui.ResourceUtil

class CategoryAdapter
/**
 * @param sdkCategories 分类
 * @param categoryProductMap 分类和商品的映射
 */(
    private val sdkCategories: List<SdkCategory>,
    private var categoryProductMap: HashMap<SdkCategory, ArrayList<SdkProduct>>? = null,
    var mode: Int = 0
) : BaseAdapter() {

    // Index into sdkCategories of the highlighted row; it starts at 0, so the first row is
    // highlighted before any selection.
    var selectedPosition = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var viewHolder: ViewHolder2?
        if (view == null) {
            view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.adapter_quick_cash_category, parent, false)
        }
        // Asserts the view is non-null after inflation so the lines below can use it without null
        // checks.
        view!!
        var tag = view.tag
        // A reused view keeps its holder in tag; anything other than a ViewHolder2 is treated as
        // absent and a new holder is attached.
        viewHolder = if (tag is ViewHolder2) tag else null
        if (viewHolder == null) {
            viewHolder = ViewHolder2(view)
            view.tag = viewHolder
        }

        viewHolder.bind(position)
        return view
    }


    override fun getCount() = sdkCategories.size

    override fun getItem(pos: Int): Any = sdkCategories[pos]

    // The id is the position itself, so ids change whenever the category list changes.
    override fun getItemId(pos: Int): Long = pos.toLong()

    // Keeps only the root view and looks children up on every bind.
    inner class ViewHolder2(itemView: View) {
        var rootView: View

        init {
            rootView = itemView

        }

        fun bind(position: Int) {
            var name = sdkCategories[position].name
            // A null or empty category name is shown as the null_str resource text.
            rootView.findViewById<TextView>(ViewIds.name_tv).text = if (name.isNullOrEmpty()) {
                ResourceUtil.getStringRes(R.string.null_str)
            } else name

            // Both branches set the arrow and the activated state, so a recycled row never keeps a
            // highlight from another position.
            if (selectedPosition == position) {
                rootView.findViewById<AppCompatImageView>(ViewIds.arrow_iv).visibility = View.VISIBLE
                rootView.isActivated = true
            } else {
                rootView.findViewById<AppCompatImageView>(ViewIds.arrow_iv).visibility =
                    View.INVISIBLE
                rootView.isActivated = false
            }

            // The lookup relies on SdkCategory equality and hash code matching the keys in the
            // map; with a null map the result is null.
            var product = categoryProductMap?.get(sdkCategories[position])

            // For example, in mode 1 a category with 3 products shows "3". INVISIBLE rather than
            // GONE keeps the count's space in the layout.
            if (mode == 1 && product!= null && product.size > 0) {
                rootView.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.VISIBLE
                rootView.findViewById<TextView>(ViewIds.cnt_tv).text = product.size.toString()
            } else {
                rootView.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.INVISIBLE
            }
        }
    }

    companion object {

    }

}

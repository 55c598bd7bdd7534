/*
 * Feeds printer brand names to a list or spinner view and disables the brands that supports does
 * not mark as available. Each row shows its name and a not-supported label. When supports is
 * given, it is indexed by the same positions as printerBrands, and null means every brand is
 * enabled.
 */
package printer

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class PrinterBrandAdapter(
    private val activity: Activity,
        private val printerBrands: Array<String>,
        private val supports: IntArray?
) : BaseAdapter() {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = printerBrands.size

    /**
     * Returns the position itself, not the brand string.
     */
    override fun getItem(position: Int): Int = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Only a value of exactly 1 enables a row; with supports [1, 0], position 1 cannot be
     * selected.
     */
    override fun isEnabled(position: Int): Boolean = supports == null || supports[position] == 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = convertView ?: inflater.inflate(R.layout.item_printer_brand_spinner, parent, false)

        item.findViewById<TextView>(R.id.name_tv).text = printerBrands[position]
        val notSupportTv = item.findViewById<TextView>(R.id.not_support_tv)
        // The label shows only for a value of 0, so a value such as 2 disables the row without
        // showing it.
        notSupportTv.visibility = if (supports != null) {
            if (supports[position] == 0) View.VISIBLE else View.INVISIBLE
        } else {
            View.INVISIBLE
        }

        return item
    }
}

/*
 * Shows a dialog with two grids of color swatches, one filled from the theme_colors array and one
 * from vip_theme_colors, and reports the tapped cell to a ColorCallback as an index, not as a
 * color value. newInstance stores the current selection in the arguments, and onCreateDialog reads
 * it into selectedColor, loads both arrays, inflates the layout and attaches an adapter and click
 * listener to each grid. Both adapters paint each cell with its array color and show a tick only
 * on the cell whose encoded index equals selectedColor. A theme cell is encoded as its position
 * and a VIP cell as its position plus 8888, both when reporting and when ticking. setCallback must
 * be called before any cell is tapped, and a tap or the close button dismisses the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import log.Logger2
import app.jalsazo.VipService

class PopColorPicker : BaseDialogFragment() {
    /**
     * Filled in onCreateDialog before the adapters are attached; being lateinit, any read before
     * that throws.
     */
    private lateinit var themeColors: IntArray
    private lateinit var vipThemeColors: IntArray

    /**
     * Holds an encoded index, not an ARGB value: a plain position for the theme grid, or position
     * plus 8888 for the VIP grid.
     */
    private var selectedColor: Int = 0
    private val isEnabled: Boolean = VipService.isType709Active()

    private var callback: ColorCallback? = null
    private var themeAdapter: ThemeColorAdapter? = null
    private var vipAdapter: VipThemeColorAdapter? = null

    fun setCallback(callBack: ColorCallback) {
        callback = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        // Loaded before the adapters exist, since getCount and bindColor read these arrays.
        themeColors = resources.getIntArray(R.array.theme_colors)
        vipThemeColors = resources.getIntArray(R.array.vip_theme_colors)

        // activity!! throws if the fragment is not attached to an activity.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_color_picker, null, false)
        val arguments = this.arguments!!
        // A missing key reads as 0, which ticks the first theme cell.
        selectedColor = arguments.getInt("themeColor")

        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        val themeColorGrid = view.findViewById<GridView>(R.id.theme_color_grid)
        val vipThemeColorGrid = view.findViewById<GridView>(R.id.vip_theme_color_grid)

        closeIb.setOnClickListener { onCloseClick(it) }

        themeAdapter = ThemeColorAdapter()
        themeColorGrid.setAdapter(themeAdapter)
        themeColorGrid.setOnItemClickListener { parent, view, position, id ->
            onThemeColorItemClick(parent, view, position, id) 
        }

        vipAdapter = VipThemeColorAdapter()
        vipThemeColorGrid.setAdapter(vipAdapter)
        vipThemeColorGrid.setOnItemClickListener { parent, view, position, id ->
            onVipThemeColorItemClick(parent, view, position, id) 
        }

        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        // Width comes from the pop_color_picker_width dimension and height wraps the content; the
        // dialog and its window are unwrapped with !!, so this throws if either is null.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_color_picker_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun onCloseClick(view: View) {
        // Dismisses without throwing even if the host state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun onThemeColorItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Logger2.debug("grid setOnItemClickListener")
        // Reports the grid position directly, so tapping the third theme cell sends 2; callback!!
        // throws if setCallback was never called.
        callback!!.onColorSelected(position)
        dismissAllowingStateLoss()
    }

    private fun onVipThemeColorItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Logger2.debug("vip_grid setOnItemClickListener")
        // VIP colors are reported with an offset of 8888
        callback!!.onColorSelected(position + 8888)
        dismissAllowingStateLoss()
    }

    inner class ThemeColorAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return themeColors.size
        }

        override fun getItem(position: Int): Any {
            return themeColors[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled view when the grid passes one, otherwise inflates
            // adapter_color_picker.
            var convertView: View = convertView ?: View.inflate(parent.context, R.layout.adapter_color_picker, null)
            var holder: ColorViewHolder? = null

            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_color_picker, null)
            }
            val tag = convertView.tag
            // Takes a holder only when the tag is the matching holder type; otherwise a new one is
            // built below.
            if (tag != null && tag is ColorViewHolder) {
                holder = tag
            }
            if (holder == null) {
                holder = ColorViewHolder(convertView)
            }

            holder.bindColor(position)
            // With selectedColor 2, only the cell at position 2 shows its tick; VIP-encoded values
            // never match a theme position below 8888.
            holder.tickView.visibility = if (selectedColor == position) View.VISIBLE else View.GONE
            return convertView
        }


        inner class ColorViewHolder(rootView: View) {
            /**
             * Looks up root_ll and tick_v once per holder; root_ll is cast to LinearLayout.
             */
            private val rootLayout: LinearLayout = rootView.findViewById<View>(R.id.root_ll) as LinearLayout
            val tickView: View = rootView.findViewById(R.id.tick_v)
            
            fun bindColor(position: Int) {
                rootLayout.setBackgroundColor(themeColors[position])
            }
        }
    }

    inner class VipThemeColorAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return vipThemeColors.size
        }

        override fun getItem(position: Int): Any {
            return vipThemeColors[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView: View = convertView ?: View.inflate(parent.context, R.layout.adapter_color_picker, null)
            var holder: VipColorViewHolder? = null
            
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_color_picker, null)
            }

            val tag = convertView.tag
            if (tag != null && tag is VipColorViewHolder) {
                holder = tag
            }
            if (holder == null) {
                holder = VipColorViewHolder(convertView)
            }
            holder.bindColor(position)
            // With selectedColor 8890, only VIP cell 2 shows its tick, since 2 + 8888 = 8890.
            holder.tickView.visibility =
                if (selectedColor == position + 8888) View.VISIBLE else View.GONE
            return convertView
        }
        
        inner class VipColorViewHolder(rootView: View) {
            private val rootLayout: LinearLayout = rootView.findViewById<View>(R.id.root_ll) as LinearLayout
            val tickView: View = rootView.findViewById(R.id.tick_v)

            fun bindColor(position: Int) {
                rootLayout.setBackgroundColor(vipThemeColors[position])
            }
        }
    }
    
    interface ColorCallback {
        /**
         * Receives the encoded index: the theme position, or the VIP position plus 8888.
         */
        fun onColorSelected(color: Int)
    }

    companion object Factory {
        /**
         * Stores themeColor under the "themeColor" key, which onCreateDialog reads back as the
         * initial selection.
         */
        fun newInstance(themeColor: Int): PopColorPicker {
            val fragment = PopColorPicker()
            val args = Bundle()
            args.putInt("themeColor", themeColor)
            Logger2.debug("themeColor = $themeColor")
            fragment.arguments = args
            return fragment
        }
    }
}

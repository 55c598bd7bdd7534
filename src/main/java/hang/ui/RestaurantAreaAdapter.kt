/*
 * Adapts restaurant areas for an Android list, with one row per area showing its name, the number
 * of tables in use and the total number of tables. An AreaViewHolder kept in the row's tag caches
 * the child views and the area last bound. The area passed in or set later is shown as activated.
 */
package hang.ui

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantArea

import log.Logger2 as Logger

class RestaurantAreaAdapter(
    /**
     * 显示的区域列表
     */
    private val restaurantAreas: List<SdkRestaurantArea>,
    /**
     * 当前选中区域
     */
    private var selectedArea: SdkRestaurantArea?) : BaseAdapter() {
    /**
     * Caches the three text views and remembers which area it last bound, so the name is rewritten
     * only when the area changes.
     */
    inner class AreaViewHolder(rootView: View) {
        private val nameTv: TextView
        val usedTv: TextView
        val allTv: TextView
        var area: SdkRestaurantArea? = null
            private set

        fun bind(restaurantArea: SdkRestaurantArea) {
            Logger.debug("restaurantArea.name = " + restaurantArea.name)
            nameTv.text = restaurantArea.name
            area = restaurantArea
        }

        init {
            nameTv = rootView.findViewById(R.id.name_tv)
            usedTv = rootView.findViewById(R.id.used_tv)
            allTv = rootView.findViewById(R.id.all_tv)
        }
    }

    /**
     * Only stores the area. Rows pick it up on their next getView.
     */
    fun setSelectedArea(area: SdkRestaurantArea?) {
        this.selectedArea = area
    }

    override fun getCount(): Int {
        return restaurantAreas.size
    }

    override fun getItem(position: Int): Any {
        return restaurantAreas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: AreaViewHolder? = null // 自定义的ViewHolder
        val view: View // 当前行的View

        // 如果convertView为null，不存在可重用的View，需要创建新的View
        if (convertView == null) {
            // 使用LayoutInflater来加载布局文件
            view = View.inflate(parent.context, R.layout.adapter_table_area, null)
        } else {
            // 存在可重用的View，直接复用它
            view = convertView
        }

        // 从关联的ViewHolder获取子组件的引用
        val tag = view.getTag()
        // A view whose tag is not a holder gets a new one below.
        if (tag is AreaViewHolder) {
            holder = tag
        }
        if (holder == null) {
            // 创建ViewHolder，并将子组件绑定到ViewHolder
            holder = AreaViewHolder(view)
        }
        val area = restaurantAreas[position]
        // A new holder has a null area, so it always binds and is stored in the tag. A reused
        // holder rebinds only when it gets a different area.
        if (holder.area == null || holder.area != area) {
            holder.bind(area)
            // 将ViewHolder关联到View，以便后续重用
            view.setTag(holder)
        }
        var use = 0
        // Counted on every call, since table states can change while the bound area stays the
        // same. A table counts as used whenever its showState is non-zero.
        for (sdkRestaurantTable in restaurantAreas[position].sdkRestaurantTables) {
            if (sdkRestaurantTable.showState != 0) {
                use++
            }
        }

        // 将数据绑定到子组件
        holder.usedTv.text = "" + use
        // For example, 5 tables with 2 in use show "2" and "/5".
        holder.allTv.text = "/" + area.sdkRestaurantTables.size
        view.setActivated(area == selectedArea)
        return view
    }
}

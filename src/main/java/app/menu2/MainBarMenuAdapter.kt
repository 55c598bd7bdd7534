/*
 * Adapter that lists every main-bar menu name with its icon and marks the rows whose positions
 * appear in the given list as active. Names and icons both come from MainBarMenus, so the row
 * position is used as the menu index in both lookups. The icon table is chosen per row by
 * isFoodEdition(). The activated state, check mark and lock or tick icon are all set again on each
 * bind.
 */
package app.menu2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import config.AppSettings.isFoodEdition
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.setTintColor

class MainBarMenuAdapter(
    private val activity: Activity,
    private val mainBarMenus: ArrayList<Int>
) :
    BaseAdapter() {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val menuNames = MainBarMenus.getMenuNames()

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Rows are reused when one is passed in, so every visual property below is set on each
        // call, including the hidden states, so that a recycled row does not show values from its
        // previous position.
        val mView = convertView ?: inflater.inflate(R.layout.adapter_main_bar_menu, parent, false)

        val menuTv = mView.findViewById<TextView>(R.id.menu_tv)
        menuTv.text = menuNames[position]

        val icon = if (isFoodEdition()){
            MainBarMenus.getEvvoVelIcon(position)
        } else {
            MainBarMenus.getMainBarIcon(position)
        }
        val iconIv = mView.findViewById<ImageView>(R.id.menu_iv)
        iconIv.setImageResource(icon)
        iconIv.setTintColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray02))


        // Activity depends only on whether the position is in the list: with mainBarMenus = [0,
        // 3], rows 0 and 3 are active and all other rows are inactive.
        val isActive = mainBarMenus.contains(position)
        mView.isActivated = isActive

        val selectIv = mView.findViewById<ImageView>(R.id.checked_iv)
        val ticketIv = mView.findViewById<ImageView>(R.id.ticket_iv)

        if (isActive){
            selectIv.visibility = View.VISIBLE

            if (!isFoodEdition() && (position == 0 || position == 1)){
                //非餐饮版时前两个菜单固定，显示锁图标
                ticketIv.setImageResource(R.drawable.ic_lock)
            }else{
                ticketIv.setImageResource(R.drawable.ic_main_bar_style_tick)
            }


            ticketIv.visibility = View.VISIBLE
        }else{
            selectIv.visibility = View.INVISIBLE
            ticketIv.visibility = View.INVISIBLE
        }

        return mView
    }

    override fun getCount() = menuNames.size

    override fun getItem(position: Int) = menuNames[position]

    override fun getItemId(position: Int) = position.toLong()

}

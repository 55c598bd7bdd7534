/*
 * Feeds a RecyclerView with main bar entries, which mainBarMenus holds as integer menu codes.
 * menuType chooses both the layout inflated in onCreateViewHolder and the views that bind fills: 1
 * gives text only, 2 gives icon and text, and any other value gives icon only. theme tints icons
 * and text white for 0 or dark for 1, and any other value leaves them untouched. Each item's tag
 * holds its display name, and the shared click listener turns that name back into a code before
 * passing it to handleMenu.
 */
package cn.valririo.www.valririo_pos_android_new.activity.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings as MainBarConfig
import app.menu2.MainBarMenus
import app.menu.mapMenuToCode
import app.ui.ResourceUtil

/**
 * 主界面菜单栏 Adapter
 */
class BarMenuAdapter(
    private val activity: BaseActivity,
    val mainBarMenus: ArrayList<Int>,
    var menuType: Int = 0,
    var theme: Int = 0,
    var showType: Int = 0,
    private var handleMenu: ((menuCode: Int) -> Unit)?
) : RecyclerView.Adapter<BarMenuAdapter.Holder>() {

    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater
    private val menuNames = MainBarMenus.getMenuNames()

    /**
     * One listener is shared by all items. A view without a String tag is ignored, and nothing
     * happens while handleMenu is null.
     */
    val clickListener = View.OnClickListener {
        val menu = it.tag as? String ?: return@OnClickListener
        handleMenu?.invoke(mapMenuToCode(activity, menu))
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // The views looked up here must exist in the layout that onCreateViewHolder inflated
            // for the same menuType.
            when (menuType) {
                1 -> {
                    itemView.findViewById<TextView>(R.id.func_name_tv).also {
                        it.text = getMenuName(mainBarMenus[position])
                        applyTextColor(it)
                    }
                }

                2 -> {
                    itemView.findViewById<TextView>(R.id.func_name_tv).also {
                        it.text = getMenuName(mainBarMenus[position])
                        applyTextColor(it)
                    }
                    itemView.findViewById<ImageView>(R.id.icon_iv).also {
                        it.setImageDrawable(loadIcon(position))
                    }
                }

                else -> {
                    itemView.findViewById<ImageView>(R.id.icon_iv).also {
                        it.setImageDrawable(loadIcon(position))
                    }
                }
            }

            // With showType 0, every item is forced to 52 dp wide, converted to pixels. Any other
            // showType keeps the layout's own width.
            if (showType == 0) {
                val lp = itemView.layoutParams
                lp.width = ResourceUtil.dipToPixels(52)
            }

            // The tag stores the display name rather than the code, and clickListener converts it
            // back through mapMenuToCode.
            itemView.tag = getMenuName(mainBarMenus[position])
            itemView.setOnClickListener(clickListener)
        }
    }

    private fun loadIcon(position: Int): Drawable? {
        // The food edition draws icons from the getEvvoVelIcon set and other editions from
        // getMainBarIcon. A null drawable skips tinting and clears the ImageView.
        return if (MainBarConfig.isFoodEdition()) {
            ResourcesCompat.getDrawable(
                activity.resources, MainBarMenus.getEvvoVelIcon(mainBarMenus[position]),
                activity.theme
            )
        } else {
            ResourcesCompat.getDrawable(
                activity.resources, MainBarMenus.getMainBarIcon(mainBarMenus[position]),
                activity.theme
            )
        }?.also {
            when (theme) {
                0 -> {
                    it.setTint(ResourceUtil.getColorCompat(R.color.white))
                }

                1 -> {
                    it.setTint(ResourceUtil.getColorCompat(R.color.main_bar_tv_black))
                }
            }
        }
    }

    private fun getMenuName(menuCode: Int): String {
        // The all-functions entry takes its label from string resources, and every other code
        // looks up its name in menuNames by code.
        return if (menuCode == MainBarMenus.getAllFunctionsPosition()) {
            activity.getString(R.string.all_functions)
        } else {
            menuNames[menuCode]
        }
    }

    private fun applyTextColor(tv: TextView) {
        when (theme) {
            0 -> tv.setTextColor(ResourceUtil.getColorCompat(R.color.white))

            1 -> tv.setTextColor(ResourceUtil.getColorCompat(R.color.main_bar_tv_black))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The view is inflated without attaching it to parent, because RecyclerView adds item
        // views itself.
        val view = when (menuType) {
            1 -> {
                inflater.inflate(R.layout.adapter_main_menu_text, parent, false)
            }

            2 -> {
                inflater.inflate(R.layout.adapter_main_menu_icon_text, parent, false)
            }

            else -> {
                inflater.inflate(R.layout.adapter_main_menu_icon, parent, false)

            }
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mainBarMenus.size
    }

    companion object
}

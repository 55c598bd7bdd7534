/*
 * Feeds a RecyclerView bar of main menu entries, one item per id in mainBarMenus, with the layout
 * chosen by type and the colours by theme. Holder.bind fills the name, icon and badge for a
 * position, then onBindViewHolder hides the item if its id is in the hidden list. hideMenu,
 * showMenu and setBadge change that hidden list or the badge map, then rebind only that id's
 * position. Clicks go back to handleMenu with the item's menu name taken from its tag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import config.AppSettings
import app.menu2.MainBarMenus
import app.ui.ResourceUtil

class BarMenuAdapter(
    private val activity: Activity,
    /**
     * 主菜单 id 列表
     */
    val mainBarMenus: ArrayList<Int>,
    /**
     * 0:显示图标 1:显示文字 2:显示图标+文字
     */
    var type: Int,
    private var theme: Int,
    var showType: Int,
    private var handleMenu: ((view: View, name: String) -> Unit)?
) : RecyclerView.Adapter<BarMenuAdapter.Holder>() {

    // 主菜单名称列表，按 mainBarMenus 顺序
    private val menuNames = mainBarMenus.map { MainBarMenus.getMenuName(it) }

    // MARK: - 可选菜单显隐

    /** 不希望显示的菜单 ID（通过 hideMenu/showMenu 控制） */
    private val unStackMainMenus = ArrayList<Int>()

    /** 菜单红点消息 */
    private val msgMap = HashMap<Int, String?>()

    // 主菜单LayoutInflater
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // 条目点击：tag 为菜单名称时回调 handleMenu
    val clickListener = View.OnClickListener { view ->
        (view.tag as? String)?.let { name ->
            handleMenu?.invoke(view, name)
        }
    }

    companion object

    /**
     * 加载主菜单上的图标，并按主题着色
     */
    private fun loadIcon(position: Int): Drawable? {
        // The icon resource comes from MainBarMenus by the id at this position, and the drawable
        // is loaded with the activity theme.
        val logoId = MainBarMenus.getMainBarIcon(mainBarMenus[position])
        return ResourcesCompat.getDrawable(activity.resources, logoId, activity.theme)?.apply {
            // Theme 0 tints the icon white and theme 1 tints it with the black bar colour; any
            // other theme keeps the drawable's own colours.
            when (theme) {
                0 -> setTint(ResourceUtil.getColorCompat(R.color.white))
                1 -> setTint(ResourceUtil.getColorCompat(R.color.main_bar_tv_black))
            }
        }
    }

    private fun applyLabelColor(tv: TextView) {
        // Uses the same colour mapping as the icons; for any other theme the early return leaves
        // the text colour the layout set.
        val c = when (theme) {
            0 -> ResourceUtil.getColorCompat(R.color.white)
            1 -> ResourceUtil.getColorCompat(R.color.main_bar_tv_black)
            else -> return
        }
        tv.setTextColor(c)
    }

    private fun applyBadgeFrame(tv: TextView) {
        // Strict-login mode forces the filled badge with white text whatever the theme; otherwise
        // theme 0 gets the outline background with the theme's mainColor text, and other themes
        // keep the layout's styling.
        if (AppSettings.enableStrictLogin || theme == 1) {
            tv.setTextColor(ResourceUtil.getColorCompat(R.color.white))
            tv.setBackgroundResource(R.drawable.main_ntf_bg_full)
        } else if (theme == 0) {
            tv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))
            tv.setBackgroundResource(R.drawable.main_ntf_bg)
        }
    }

    fun hideMenu(menuId: Int) {
        // The contains check keeps each id in the hidden list at most once, so a single showMenu
        // call removes it fully.
        if (!unStackMainMenus.contains(menuId)) unStackMainMenus.add(menuId)
        val index = mainBarMenus.indexOf(menuId)
        // Only this id's row rebinds; the item stays in the adapter and onBindViewHolder sets it
        // to GONE.
        notifyItemChanged(index)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(position)
        holder.itemView.apply {
            // Hidden entries keep their position and still count in getItemCount; they are only
            // made GONE.
            visibility = if (unStackMainMenus.contains(mainBarMenus[position])) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Type picks the layout for each new holder: 1 is text only, 2 is icon plus text, and any
        // other value is icon only.
        val view = when (type) {
            1 -> inflater.inflate(R.layout.adapter_main_menu_text, parent, false)
            2 -> inflater.inflate(R.layout.adapter_main_menu_icon_text, parent, false)
            else -> inflater.inflate(R.layout.adapter_main_menu_icon, parent, false)
        }
        return Holder(view)
    }

    fun showMenu(menuId: Int) {
        if (unStackMainMenus.contains(menuId)) unStackMainMenus.remove(menuId)
        val index = mainBarMenus.indexOf(menuId)
        notifyItemChanged(index)
    }

    fun setBadge(menuId: Int, msg: String?) {
        // A null msg hides the badge on the next bind, and any non-null string is shown in it.
        msgMap[menuId] = msg
        notifyItemChanged(mainBarMenus.indexOf(menuId))
    }

    fun notifyMenuChanged(name: String) {
        // The position is found by matching the name in menuNames, whose entries line up with
        // mainBarMenus by index.
        notifyItemChanged(menuNames.indexOf(name))
    }

    override fun getItemCount(): Int = mainBarMenus.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // These branches mirror onCreateViewHolder: 1 binds only the label, 2 binds the label
            // and icon, and any other value binds only the icon.
            when (type) {
                1 -> {
                    itemView.findViewById<TextView>(R.id.func_name_tv).apply {
                        text = menuNames[position]
                        applyLabelColor(this)
                    }
                }
                2 -> {
                    // 文字部分在这里绑定
                    itemView.findViewById<TextView>(R.id.func_name_tv).apply {
                        text = menuNames[position]
                        applyLabelColor(this)
                    }
                    // 跟icon-type的别无二致
                    itemView.findViewById<ImageView>(R.id.icon_iv).setImageDrawable(loadIcon(position))
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.icon_iv).setImageDrawable(loadIcon(position))
                }
            }

            itemView.findViewById<TextView>(R.id.icon_ntf_tv).apply {
                // Badge text is looked up by menu id; an id never passed to setBadge reads as
                // null, so its badge stays hidden.
                val msg = msgMap[mainBarMenus[position]]
                text = msg
                if (msg == null) visibility = View.GONE
                else {
                    applyBadgeFrame(this)
                    visibility = View.VISIBLE
                }
            }

            // showType 为 0 时固定条目宽度
            if (showType == 0) itemView.layoutParams.width = ResourceUtil.dipToPixels(52)

            // The plain tag holds the name that clickListener passes to handleMenu, and tag_code
            // holds the numeric menu id.
            itemView.tag = menuNames[position]
            itemView.setTag(R.id.tag_code, mainBarMenus[position])
            itemView.setOnClickListener(clickListener)
        }
    }
}

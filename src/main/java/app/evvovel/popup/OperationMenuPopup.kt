/*
 * Shows a list of text options in a transparent, elevated popup placed above an anchor view, and
 * dims the activity while the popup is open. Construction inflates the layout, builds the popup at
 * a fixed item width, and binds the list adapter and click handler. showAt then works out the
 * height from the option count and positions the popup. A tap passes the chosen string to
 * clickListener and closes the popup. Any dismissal restores the activity's alpha through the
 * listener that showAt sets.
 */
package app.evvovel.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import log.Logger2

/**
 * 中餐操作菜单弹窗
 */
class OperationMenuPopup(
    private val activity: BaseActivity,
    private val dataList: List<String>,
    private val clickListener: ((String) -> Unit)?
) {

    // 1. 初始化视图和资源 ID
    private val contentView: View = LayoutInflater.from(activity)
        .inflate(R.layout.pop_evvovel_operation_menu, null)

    /**
     * The popup's width is this fixed item dimension, and showAt reuses it for horizontal
     * alignment.
     */
    private val itemWidth: Int = ResourceUtil.getDimenPx(activity, R.dimen.chinese_food_pop_operation_item_width)
    private val popupWindow: PopupWindow =
        CustomPopupWindow(contentView, itemWidth, WindowManager.LayoutParams.WRAP_CONTENT)

    init {
        popupWindow.setAnimationStyle(R.style.popStyle)
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        // Because a background is set, allowing outside touches makes a tap outside dismiss the
        // popup, which also restores the dim.
        popupWindow.isOutsideTouchable = true

        // 阴影
        popupWindow.elevation = ResourceUtil.dpToPx(activity, 2.0f).toFloat()

        // 初始化列表适配器
        contentView.findViewById<ListView>(ViewIds.menu_ls).adapter = OperationMenuAdapter(activity, dataList)
        // position indexes dataList directly, which matches the rows because the adapter was built
        // from the same list.
        contentView.findViewById<ListView>(ViewIds.menu_ls).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            clickListener?.invoke(dataList[position])
            // The click dismisses the popup only while it is showing; the cast relies on the popup
            // having been created as a CustomPopupWindow above.
            if ((popupWindow as CustomPopupWindow).isShowing) popupWindow.dismiss()
        }
    }

    /**
     * 显示弹窗的方法
     */
    fun showAt(parent: View, leftOffset: Int = 0) {
        // A call made while the popup is already open does nothing, so the dim and dismiss
        // listener are never applied twice.
        if (popupWindow.isShowing) return

        val location = IntArray(2)
        parent.getLocationOnScreen(location)

        // 动态计算高度计算
        val contentViewHeight = ResourceUtil.getDimenPx(activity, R.dimen.chinese_food_pop_operation_item_height) * dataList.size +
                ResourceUtil.getDimenPx(activity, R.dimen.dp_8)
        Logger2.debug("chlll contentViewHeight : $contentViewHeight")
        Logger2.debug("chlll contentViewWidth : $itemWidth")

        // 有左偏移时让弹窗右边缘对齐到偏移位置，弹窗显示在 parent 上方
        val xOffset = if (leftOffset > 0) location[0] - (itemWidth - leftOffset) else location[0]
        // The height is the item height times the option count, plus an 8dp margin; with 3 items
        // of 48px and an 8px margin it is 152px, so the popup's top sits 152px above the anchor's
        // top.
        val yOffset = location[1] - contentViewHeight

        // With leftOffset 0 the popup's left edge lines up with the anchor's. With itemWidth 200
        // and leftOffset 50 it starts 150px left of the anchor, so its right edge falls 50px right
        // of the anchor's left edge.
        popupWindow.showAtLocation(parent, Gravity.LEFT or Gravity.TOP, xOffset, yOffset)

        // The dim is applied after the popup is shown, and the dismiss listener set next is what
        // brings it back to full opacity.
        activity.setBackgroundAlpha(0.6f)
        popupWindow.setOnDismissListener {
            restoreWindowAlpha()
        }
    }

    /**
     * 恢复窗口透明度
     */
    private fun restoreWindowAlpha() {
        activity.setBackgroundAlpha(1f)
    }

    // ========================================================================
    // 内部适配器类
    // ========================================================================
    class OperationMenuAdapter internal constructor(
        activity: BaseActivity?,
        list: List<String>
    ) : CommonAdapter<String>(activity, list, R.layout.adapter_evvovel_operation_menu_item) {

        /**
         * Each row's operation_tv shows the option string itself; a null holder leaves the row
         * untouched.
         */
        override fun convert(helper: ViewHolder?, item: String, position: Int) {
            helper?.setText(R.id.operation_tv, item)
        }
    }
}

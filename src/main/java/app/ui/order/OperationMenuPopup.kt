/*
 * Builds a drop-down popup that lists operation names. Picking a row passes that string to the
 * click callback and closes the popup. The constructor inflates the layout and wires the list, so
 * show can be called right away. Showing the popup dims the activity to 0.6 alpha, and the dismiss
 * listener restores full alpha and notifies the dismiss callback. The nested adapter adds icons to
 * the remark and standard-package entries by comparing each row with localized strings.
 */
package app.ui.order

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutEvvoVelTakeOrderMoreOperationBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.ui.ResourceUtil

class OperationMenuPopup(
    private val activity: BaseActivity,
    private val dataList: List<String>,
    private val clickListener: ((String) -> Unit)?,
    private val dismissListener: (() -> Unit)?
) {
    
    private lateinit var popup: CartPopupWindow
    private lateinit var binding: LayoutEvvoVelTakeOrderMoreOperationBinding
    private lateinit var contentView: View
    
    init {
        setupPopup()
    }
    
    private fun setupPopup() {
        binding = LayoutEvvoVelTakeOrderMoreOperationBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root
        
        // The width comes from a dimension resource while the height wraps the list, so the popup
        // grows with the number of entries.
        val width = activity.getDimenPx(R.dimen.chinese_food_take_order_pop_operation_item_width)
        popup = CartPopupWindow(
            contentView,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        
        popup.isOutsideTouchable = true
        popup.animationStyle = R.style.popStyle
        // A fully transparent background keeps the inflated layout's own appearance.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.elevation = ResourceUtil.dpToPxFloat(2f)
        
        val listAdapter = OperationMenuAdapter(activity, dataList)
        binding.operationList.adapter = listAdapter
        binding.operationList.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }
    }
    
    private fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // position indexes dataList directly, which holds because the adapter was built from the
        // same list.
        val activityName = dataList[position]
        clickListener?.invoke(activityName)
        // The callback runs before dismiss, so the caller acts while the popup is still showing;
        // dismiss then reaches onDismiss through the listener set in show.
        if (popup.isShowing) {
            popup.dismiss()
        }
    }
    
    private fun onDismiss() {
        activity.setBackgroundAlpha(1f)
        dismissListener?.invoke()
    }
    
    fun show(parent: View) {
        if (!popup.isShowing) {
            popup.showAsDropDown(parent, 0, 0, Gravity.BOTTOM or Gravity.END)
            activity.setBackgroundAlpha(0.6f)
            // The listener is attached on each show, and it restores alpha for every kind of
            // dismissal, including outside touches and item picks.
            popup.setOnDismissListener {
                onDismiss()
            }
        }
    }
    
    class OperationMenuAdapter(
        activity: BaseActivity?,
        data: List<String>?
    ) : CommonAdapter<String>(
        activity,
        data,
        R.layout.adapter_evvovel_take_order_operation_menu_item
    ) {
        /**
         * Rows with neither icon get their compound drawables cleared, so a reused row view that
         * showed an icon earlier is reset.
         */
        override fun convert(viewHolder: ViewHolder?, item: String, position: Int) {
            viewHolder?.setText(R.id.operation_tv, item)
            
            if (item == FormatUtil.getString(R.string.chinese_food_order_remark)) {
                ResourceUtil.setLeftDrawable(
                    viewHolder!!.getView(R.id.operation_tv) as TextView,
                    R.drawable.ic_order_remarks_f24
                )
            } else if (item == FormatUtil.getString(R.string.standard_package_take_order)) {
                ResourceUtil.setLeftDrawable(
                    viewHolder!!.getView(R.id.operation_tv) as TextView,
                    R.drawable.ic_standard_package
                )
            } else {
                (viewHolder!!.getView(R.id.operation_tv) as TextView)
                    .setCompoundDrawables(null, null, null, null)
            }
        }
    }
}

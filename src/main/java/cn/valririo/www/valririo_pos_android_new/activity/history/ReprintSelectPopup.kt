package cn.valririo.www.valririo_pos_android_new.activity.history

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as MenuPopupWindow

/**
 * Reprint-type selection popup.
 *
 * Shows two options:
 * - receipt print (0): calls listener.onPrintTypeSelected(0)
 * - label print  (1): calls listener.onPrintTypeSelected(1)
 *
 * The popup is anchored above the view passed to [show]; arguments:
 *   - activity: used to inflate the popup layout
 *   - listener: receives the selected print type
 */
class ReprintSelectPopup(
    activity: Activity,
    private var listener: RePrintSelectListener
) : View.OnClickListener {

    companion object

    private val popupWindow: PopupWindow
    private val contentView: View

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_receipt_reprint_select, null)
        val receiptPrintTv = contentView.findViewById<TextView>(R.id.receipt_print_tv)
        val labelPrintTv = contentView.findViewById<TextView>(R.id.label_print_tv)
        receiptPrintTv.setOnClickListener(this)
        labelPrintTv.setOnClickListener(this)

        popupWindow = MenuPopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.animationStyle = R.style.popStyle
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
    }

    /**
     * Dismiss the popup window if currently visible.
     */
    fun dismissPopup() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * Show the popup anchored above [parent].
     * If the popup is already showing, this is a no-op.
     */
    fun show(parent: View) {
        if (popupWindow.isShowing) {
            return
        }

        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val height = contentView.measuredHeight
        val width = contentView.measuredWidth
        val x = location[0] + parent.width / 2 - width / 2
        val y = location[1] - height
        popupWindow.showAtLocation(parent, Gravity.LEFT or Gravity.TOP, x, y)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.label_print_tv -> {
                listener.onPrintTypeSelected(1)
                dismissPopup()
            }
            R.id.receipt_print_tv -> {
                listener.onPrintTypeSelected(0)
                dismissPopup()
            }
        }
    }

    interface RePrintSelectListener {
        /**
         * Called when the user selects a print type.
         * @param type 0 = receipt print, 1 = label print
         */
        fun onPrintTypeSelected(type: Int)
    }
}

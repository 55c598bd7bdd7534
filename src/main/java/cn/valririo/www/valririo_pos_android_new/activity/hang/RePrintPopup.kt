/*
 * Shows a small popup with four reprint choices and reports the chosen one as a number code. The
 * init block inflates pop_reprint_select and registers this object as the click listener of each
 * option. It also builds a wrap-content CustomPopupWindow with a transparent background that
 * closes on outside taps. showAbove places the popup centred over a parent view, and onClick
 * forwards a code from 0 to 3 to the listener and then dismisses.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow

class RePrintPopup(activity: Activity, rePrintSelectListener: RePrintSelectListener) :
    View.OnClickListener {

    private var listener: RePrintSelectListener
    private val contentView: View
    private val popupWindow: PopupWindow

    /**
     * 显示在父视图上方并水平居中（考虑自身宽度）
     *
     * @param parent 父视图
     */
    fun showAbove(parent: View) {
        // Calling this again while the popup is already showing does nothing.
        if (!popupWindow.isShowing()) {
            val location = IntArray(2)
            parent.getLocationOnScreen(location)

            // The content has not been laid out before showing, so it is measured here to get its
            // natural size; the UNSPECIFIED constant also serves as a zero-size unspecified spec.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupHeight = contentView.getMeasuredHeight()
            val popupWidth = contentView.getMeasuredWidth()

            // For example, a parent at screen x 100 with width 200 and a popup 80 wide gives x =
            // 100 + 100 - 40 = 160. y is the parent's top minus the popup height, so the popup's
            // bottom edge meets the parent's top.
            val x = location[0] + parent.getWidth() / 2 - popupWidth / 2
            val y = location[1] - popupHeight

            // TOP|LEFT gravity makes x and y absolute screen coordinates.
            popupWindow.showAtLocation(parent, Gravity.TOP or Gravity.LEFT, x, y)
        }
    }


    /**
     * Codes are 0 for table, 1 for kitchen, 2 for label and 3 for pre-ticket; any other view id is
     * ignored and the popup stays open.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.table_print_tv -> {
                listener.onPrintTypeSelected(0)
                dismiss()
            }
            R.id.kitchen_print_tv -> {
                listener.onPrintTypeSelected(1)
                dismiss()
            }
            R.id.label_print_tv -> {
                listener.onPrintTypeSelected(2)
                dismiss()
            }
            R.id.pre_ticket_print_tv -> {
                listener.onPrintTypeSelected(3)
                dismiss()
            }
        }
    }

    fun dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss()
        }
    }


    interface RePrintSelectListener {
        fun onPrintTypeSelected(type: Int)
    }

    companion object {}

    init {
        listener = rePrintSelectListener
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_reprint_select, null)

        val mTablePrintTv: TextView = contentView.findViewById(R.id.table_print_tv)
        val mKitchenPrintTv: TextView = contentView.findViewById(R.id.kitchen_print_tv)
        val mLabelPrintTv: TextView = contentView.findViewById(R.id.label_print_tv)
        val mPreTicketPrintTv: TextView = contentView.findViewById(R.id.pre_ticket_print_tv)

        mTablePrintTv.setOnClickListener(this)
        mKitchenPrintTv.setOnClickListener(this)
        mLabelPrintTv.setOnClickListener(this)
        mPreTicketPrintTv.setOnClickListener(this)

        popupWindow = CustomPopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setAnimationStyle(R.style.popStyle)
        popupWindow.setBackgroundDrawable(
            ColorDrawable(
                ResourceUtil.getColorCompat(
                    android.R.color.transparent
                )
            )
        )
        // Combined with the background drawable set above, this lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true)
    }
}

/*
 * Shows a numeric keypad that inflates its layout into itself and wires ten digit keys and a
 * delete key to its own click handler. Each tap is forwarded to actionListener, either as the
 * digit text or as a delete call. While no listener is set, taps are ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 自定义数字键盘 View，包含数字 0-9 与删除键。
 */
class SimpleCalculationKeyboardView : FrameLayout, View.OnClickListener {

    /**
     * Set directly or through setOnActionListener; null makes every key a no-op.
     */
    var actionListener: CalculationActionListener? = null

    interface CalculationActionListener {
        fun onNumberInput(number: String)
        fun onDelete()
    }

    /**
     * The only constructor, in the two-argument form used by XML inflation; context!! throws if
     * context is null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initKeyboard(context)
    }

    private fun initKeyboard(context: Context) {
        // Inflated without a parent and then added as this FrameLayout's single child.
        val rootView = View.inflate(context, R.layout.view_simple_calculation_keyboard, null)
        addView(rootView)

        // 数字键 0-9
        rootView.findViewById<View>(R.id.tvNum1).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum2).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum3).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum4).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum5).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum6).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum7).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum8).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum9).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvNum0).setOnClickListener(this)

        // 删除键
        rootView.findViewById<View>(R.id.ivNumDel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each digit key sends its digit as a one-character string, so tvNum7 sends "7"; ivNumDel
        // calls onDelete, and any other id does nothing.
        when (v?.id) {
            R.id.tvNum1 -> actionListener?.onNumberInput("1")
            R.id.tvNum2 -> actionListener?.onNumberInput("2")
            R.id.tvNum3 -> actionListener?.onNumberInput("3")
            R.id.tvNum4 -> actionListener?.onNumberInput("4")
            R.id.tvNum5 -> actionListener?.onNumberInput("5")
            R.id.tvNum6 -> actionListener?.onNumberInput("6")
            R.id.tvNum7 -> actionListener?.onNumberInput("7")
            R.id.tvNum8 -> actionListener?.onNumberInput("8")
            R.id.tvNum9 -> actionListener?.onNumberInput("9")
            R.id.tvNum0 -> actionListener?.onNumberInput("0")
            R.id.ivNumDel -> actionListener?.onDelete()
        }
    }

    fun setOnActionListener(listener: CalculationActionListener?) {
        actionListener = listener
    }
}

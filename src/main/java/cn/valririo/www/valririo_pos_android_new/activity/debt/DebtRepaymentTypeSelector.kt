/*
 * Draws a dimmed, centred panel in code with the account name from the "data" argument. Two
 * buttons pass type 1 or 2 to the registered Callback, and a cancel button goes back. The selector
 * neither closes nor acts on a choice itself; that is left to the callback set with
 * setTypeCallback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.vo.PersonDebtSubject

/**
 * 挂账还款-还款方式选择弹窗: repay against chosen tickets (type 1) or the whole arrear (type 2).
 */
// written from its callers; the tree shows no rule for the type values other than 1 (tickets)
class DebtRepaymentTypeSelector : BaseFragment() {

    interface Callback {
        fun onTypeSelected(type: Int)
    }

    /**
     * Null until setTypeCallback is called; taps before that do nothing.
     */
    private var callback: Callback? = null

    fun setTypeCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument gives a null subject and an empty title.
        val subject = requireArguments().getSerializable("data") as PersonDebtSubject?
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // ARGB 0x99000000 is black at about 60% opacity, dimming what lies behind the panel.
        layout.setBackgroundColor(0x99000000.toInt())
        val titleTv = TextView(requireContext())
        titleTv.text = subject?.name ?: ""
        layout.addView(titleTv)
        layout.addView(typeButton("选择单据还款", 1))
        layout.addView(typeButton("按待还款全额还款", 2))
        val cancelBtn = Button(requireContext())
        cancelBtn.text = "取消"
        cancelBtn.setOnClickListener { requireActivity().onBackPressed() }
        layout.addView(cancelBtn)
        rootView = layout
        return layout
    }

    private fun typeButton(text: String, type: Int): Button {
        val button = Button(requireContext())
        button.text = text
        button.setOnClickListener { callback?.onTypeSelected(type) }
        return button
    }

    companion object {
        /**
         * The subject goes under "data", the key that onCreateView reads.
         */
        fun create(subject: PersonDebtSubject): DebtRepaymentTypeSelector {
            val bundle = Bundle()
            bundle.putSerializable("data", subject)
            val selector = DebtRepaymentTypeSelector()
            selector.arguments = bundle
            return selector
        }
    }
}

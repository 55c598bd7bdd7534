/*
 * Collects a refund amount and a refund count for a pass product through a popup number keyboard,
 * and reports them to a registered RefundListener. The allowed count comes from the arguments set
 * by newInstance, where -1 means no limit. That count is shown in the times field and passed into
 * the click handlers. Once the view is laid out, one keyboard is built and opened on the money
 * field, and tapping either row moves that same keyboard to it. OK validates both fields, calls
 * onConfirm and closes through the activity's back press, while cancel and close only go back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils

import java.math.BigDecimal

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_pass_product_input.*

class PassProductInputFragment : BaseFragment() {

    // One keyboard shared by both fields; it is assigned only in initKeyboard, so showKeyboard
    // must not run before that.
    private lateinit var keyboard: PopupNumberKeyboard
    // Optional; when it is unset, OK still validates and closes but reports nothing.
    private var listener: RefundListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_pass_product_input, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The limit is read once here and captured by the times and OK listeners below.
        val refundTimes = arguments?.get(REFUND_TIMES_KEY) as Int
        refundTimesTv.text = if (refundTimes == -1) getString(R.string.not_limit_times) else refundTimes.toString()
        // Posted so that the keyboard is created and anchored only after the view has been
        // attached and laid out.
        view.post {
            initKeyboard()
        }
        refundMoneyLl.setOnClickListener(this@PassProductInputFragment::showMoneyKeyboard)
        refundTimesLl.setOnClickListener { showTimesKeyboard(refundTimes, it) }
        close_ib.setOnClickListener(this@PassProductInputFragment::onCloseClicked)
        cancelBtn.setOnClickListener(this@PassProductInputFragment::onCancelClicked)
        okBtn.setOnClickListener { onOkClicked(refundTimes, it) }
    }

    private fun initKeyboard() {
        keyboard = PopupNumberKeyboard(refundMoneyTv)
        showKeyboard(refundMoneyTv, 0, refundMoneyLl)
    }

    private fun showMoneyKeyboard(view: View) {

        showKeyboard(refundMoneyTv, 0, refundMoneyLl)
    }

    private fun showTimesKeyboard(refundTimes: Int, view: View) {
        // -1 means unlimited times, which cannot be edited
        if (refundTimes != -1) {
            showKeyboard(refundTimesTv, 1, refundTimesLl)
        }
    }

    private fun onCloseClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun onCancelClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun onOkClicked(refundTimes: Int, view: View) {
        var money = refundMoneyTv.text.toString()
        var times = refundTimesTv.text.toString()
        if (money.isEmpty()) {
            showToast(getString(R.string.please_input_correct_money))
            return
        }
        if (times.isEmpty()) {
            showToast(getString(R.string.please_input_correct_times))
            return
        }
        if (refundTimes != -1) {
            // Rejects a count that parses to zero or exceeds the limit; e.g. with limit 3, "0" and
            // "4" are refused and "2" is sent as 2.
            if (AmountUtils.parseDecimalOrZero(times).compareTo(BigDecimal.ZERO) == 0 || times.toInt() > refundTimes) {
                showToast(getString(R.string.please_input_correct_refund_times))
                return
            }
        } else {
            // Unlimited cards ignore the shown text and always report -1.
            times = "-1"
        }
        // The listener is notified before the fragment closes itself.
        listener?.onConfirm(money, times.toInt())
        activity?.onBackPressed()
    }

    // Moves the shared keyboard to a field: input type 0 is used for money and 1 for times, then
    // it is attached to the field and positioned against its row.
    private fun showKeyboard(inputView: TextView, inputType: Int, anchorView: View) {
        keyboard.setInputType(inputType)
        keyboard.attach(inputView)
        keyboard.setAnchorView(anchorView)
        keyboard.show()
    }

    companion object {
        @JvmField
        val REFUND_TIMES_KEY = "refundTimes"

        @JvmStatic
        fun newInstance(refundTimes: Int): PassProductInputFragment {
            val args = Bundle()
            args.putInt(REFUND_TIMES_KEY, refundTimes)
            val fragment = PassProductInputFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun setListener(listener: RefundListener) {
        this.listener = listener
    }

    interface RefundListener {
        /**
         * refundMoney is the raw field text; refundTimes is the validated count or -1.
         */
        fun onConfirm(refundMoney: String, refundTimes: Int)
    }
}

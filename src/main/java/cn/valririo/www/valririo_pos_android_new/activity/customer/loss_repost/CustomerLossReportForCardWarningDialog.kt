/*
 * Shows a warning dialog before a customer's card is reported lost, or before that report is
 * reversed. newInstance puts the customer and a target flag into the arguments. onCreateDialog
 * reads them back, builds a message that names the customer and a bracketed action label, colours
 * that label and wires both buttons. onResume then sizes and offsets the window. Each button
 * dismisses the dialog and then calls the inherited listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer

class CustomerLossReportForCardWarningDialog : BaseDialogFragment() {

    /**
     * A target of 0 picks the loss-report title, and any other value picks the reverse title; only
     * 1 relabels the ok button.
     */
    private var target: Int = 0
    private lateinit var sdkCustomer: SdkCustomer

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The keys "data" and "target" must match the ones newInstance writes; if "data" is
        // missing, this cast fails.
        sdkCustomer = requireArguments().getSerializable("data") as SdkCustomer
        target = requireArguments().getInt("target", 0)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_warning_loss_report_for_card, null)

        // For target 0, the title is the loss-report string wrapped in 【】, and the span below
        // colours exactly those characters.
        val title = "【${if (target == 0) getString(R.string.loss_report) else getString(R.string.un_loss_report)}】"
        val msg = getString(R.string.loss_report_for_card_warning_desc, "${sdkCustomer.name} ${sdkCustomer.tel}", sdkCustomer.number, title)
        val ss = SpannableString(msg)
        // indexOf returns the first match of the title within the formatted message, so the span
        // runs from there for title.length characters.
        val start = msg.indexOf(title)

        // Highlight the action label inside the message in the theme's main color
        ss.setSpan(ForegroundColorSpan(ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.mainColor)), start, start + title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(ViewIds.msg_tv).text = ss
        if (target == 1) {
            view.findViewById<Button>(ViewIds.ok_btn).text = getString(R.string.un_loss_report)
        }

        view.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener { onCancelClicked() }
        view.findViewById<Button>(ViewIds.ok_btn).setOnClickListener { onOkClicked() }
        dialog.setContentView(view)
        return dialog
    }

    override
    fun onResume() {
        super.onResume()
        // This runs on every resume, so the width, the wrap-content height and the vertical offset
        // are applied again each time the dialog comes back.
        dialog!!.window!!.let {
            val attr = it.attributes
            attr.y = 108
            attr.width = ResourceUtil.getDimenPx(activity, R.dimen.simple_dialog_width)
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attr
            it.setLayout(ResourceUtil.getDimenPx(activity, R.dimen.simple_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCancelClicked() {
        // Dismissing with state loss allowed still closes the dialog when the host's state has
        // already been saved.
        dismissAllowingStateLoss()
        listener?.onConfirmed()
    }

    private fun onOkClicked() {
        dismissAllowingStateLoss()
        listener.onResult(null)
    }

    companion object Factory {
        /**
         * Values go into the arguments bundle rather than fields, so they are still available when
         * the dialog is recreated and onCreateDialog reads them again.
         */
        fun newInstance(target: Int, sdkCustomer: SdkCustomer): CustomerLossReportForCardWarningDialog {
            val dialog = CustomerLossReportForCardWarningDialog()
            val bundle = Bundle()
            bundle.putInt("target", target)
            bundle.putSerializable("data", sdkCustomer)
            dialog.arguments = bundle
            return dialog
        }
    }

}

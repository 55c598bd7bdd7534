/*
 * Shows a warning before a customer's card is renewed. newInstance stores an SdkCustomer in the
 * fragment arguments under "data". onCreateDialog reads it back, inflates the layout and fills the
 * message with the customer's name, phone and number, coloring the warning word with the theme's
 * main color. Each button dismisses the dialog and then calls the inherited listener, and onResume
 * sizes the window.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer

class CustomerRenewCardWarningDialog : BaseDialogFragment() {
    private lateinit var sdkCustomer: SdkCustomer
    val views = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, so create it
        // through newInstance. The cast fails if "data" holds another type.
        sdkCustomer = requireArguments().getSerializable("data") as SdkCustomer
        val inflater = LayoutInflater.from(activity)
        val view: View = inflater.inflate(R.layout.dialog_warning_renew_card, null)

        // 构建提示文本
        val warningWord = getString(R.string.irreversible)
        val content = getString(R.string.renew_card_warning_desc, "${sdkCustomer.name} ${sdkCustomer.tel}", sdkCustomer.number, warningWord)
        val ss = SpannableString(content)
        // The formatted text must contain the warning word. If it is absent, indexOf returns -1
        // and setSpan throws. Only the first occurrence gets the color.
        val index = content.indexOf(warningWord)

        // 设置颜色部分
        ss.setSpan(
            ForegroundColorSpan(ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.mainColor)),
            index,
            index + warningWord.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        view.findViewById<TextView>(R.id.msg_tv).text = ss
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener { onCancelClick(it) }
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener { onOkClick(it) }

        dialog.setContentView(view)
        return dialog
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onConfirmed()
    }

    private fun onOkClick(view: View) {
        dismissAllowingStateLoss()
        listener.onResult(null)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the fixed width from simple_dialog_width and the
        // wrap-content height are applied again each time the dialog comes back to the foreground.
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.y = 108
        lp.width = ResourceUtil.getDimenPx(activity, R.dimen.simple_dialog_width)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setLayout(ResourceUtil.getDimenPx(activity, R.dimen.simple_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        views.clear()
    }

    companion object {
        /**
         * Keeping the customer in the arguments Bundle lets it survive fragment recreation.
         */
        fun newInstance(fromCustomer: SdkCustomer): CustomerRenewCardWarningDialog {
            val fragment = CustomerRenewCardWarningDialog()
            val args = Bundle()
            args.putSerializable("data", fromCustomer)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Builds the dialog from a layout in which each option view's index in OPTION_IDS is its option
 * number. After closing itself, it reports the tapped option to the single listener set through
 * setListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Reprint options of a history ticket: 0 receipt, 1 invoice, 2 label, 3 card-terminal slip,
 * 4 kitchen ticket. Options 0..lastOption are offered; the invoice option only when showInvoice.
 */
class PopReceiptRePrintSelectNew : BaseDialogFragment(), View.OnClickListener {

    companion object {
        private val OPTION_IDS = intArrayOf(
            R.id.receipt_print_tv, R.id.invoice_print_tv, R.id.label_print_tv,
            R.id.terminal_print_tv, R.id.kitchen_print_tv
        )

        fun newInstance(showInvoice: Boolean, lastOption: Int): PopReceiptRePrintSelectNew {
            return PopReceiptRePrintSelectNew().apply {
                arguments = Bundle().apply {
                    putBoolean("showInvoice", showInvoice)
                    putInt("lastOption", lastOption)
                }
            }
        }
    }

    interface OnRePrintTypeListener {
        fun onTypeSelected(option: Int)
    }

    private var typeListener: OnRePrintTypeListener? = null

    fun setListener(listener: OnRePrintTypeListener) {
        typeListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_receipt_reprint_select_new, null)
        // Missing arguments fall back to no invoice and lastOption 0, which leaves only the
        // receipt option.
        val showInvoice = arguments?.getBoolean("showInvoice") ?: false
        val lastOption = arguments?.getInt("lastOption") ?: 0
        for (option in OPTION_IDS.indices) {
            val optionView = contentView.findViewById<View>(OPTION_IDS[option])
            // With lastOption 2 and showInvoice false, options 0 and 2 are shown; hidden views
            // still get the listener, but a GONE view cannot be tapped.
            val shown = option <= lastOption && (option != 1 || showInvoice)
            optionView.visibility = if (shown) View.VISIBLE else View.GONE
            optionView.setOnClickListener(this)
        }
        dialog.setContentView(contentView)
        return dialog
    }

    override fun onClick(v: View) {
        // The view's position in OPTION_IDS is the option number; the dialog is dismissed before
        // the listener runs, and with no listener set the choice is dropped.
        val option = OPTION_IDS.indexOf(v.id)
        dismiss()
        typeListener?.onTypeSelected(option)
    }
}

/*
 * Shows a dialog with two request-mode choices and reports the choice through the inherited
 * listener. Picking the traditional option calls onConfirmed, and picking the template option
 * calls onResult with null. Either choice dismisses the dialog before the listener is notified.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopFlowRequestModeSelectDialog : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(
            R.layout.dialog_pop_flow_request_mode_select, null, false
        )
        dialog.setContentView(rootView)

        val traditionalFlowRequestLl = rootView.findViewById<LinearLayout>(ViewIds.traditional_flow_request_ll)
        traditionalFlowRequestLl.setOnClickListener {
            onTraditionalFlowClick(it)
        }

        val templateFlowRequestLl = rootView.findViewById<LinearLayout>(ViewIds.template_flow_request_ll)
        templateFlowRequestLl.setOnClickListener {
            onTemplateFlowClick(it)
        }

        setConfirmOnCancel(false)

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // The size is applied on resume, once the dialog window exists. Only the width is fixed
        // from a dimension resource; the height wraps the content.
        val window: Window? = dialog?.window
        if (window != null) {
            val dialogWidth: Int = getDimenPixelSize(R.dimen.pop_flow_request_mode_select_width)
            window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onTraditionalFlowClick(view: View) {
        dismiss()
        listener?.onConfirmed()
    }

    private fun onTemplateFlowClick(view: View) {
        dismiss()
        listener?.onResult(null)
    }
}

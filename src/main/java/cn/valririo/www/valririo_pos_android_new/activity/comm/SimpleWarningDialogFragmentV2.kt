/*
 * A warning dialog that shows the "msg" argument above two buttons and a close button. Each button
 * reports to the inherited listener and then dismisses the dialog. newInstance stores the message
 * in the arguments. onCreateDialog reads the button labels once, so the setters only take effect
 * when called before the dialog is created; a label left unset keeps the layout's text. onResume
 * repositions and resizes the window each time the dialog resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.DialogWarningSimpleV2Binding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class SimpleWarningDialogFragmentV2 : BaseDialogFragment() {
    private var message: String? = null
    /**
     * Null means the button keeps the text from the layout.
     */
    private var firstButtonText: String? = null
    private var secondButtonText: String? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The first button maps to onConfirmed, the second to onResult(null) and the close button to
     * onCancelled.
     */
    private fun onFirstButtonClick(view: View) {
        listener?.onConfirmed()
        dismiss()
    }

    private fun onSecondButtonClick(view: View) {
        listener?.onResult(null)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        listener?.onCancelled()
        dismiss()
    }

    fun setFirstButtonText(text: String) {
        this.firstButtonText = text
    }

    fun setSecondButtonText(text: String) {
        this.secondButtonText = text
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = LayoutInflater.from(activity)
        val binding = DialogWarningSimpleV2Binding.inflate(inflater, null, false)

        // Taken from the arguments set by newInstance; if they are missing, the layout's message
        // text stays.
        message = arguments?.getString("msg")
        message?.let { binding.msgTv.text = it }

        if (firstButtonText != null) {
            binding.firstBtn.text = firstButtonText
        }

        if (secondButtonText != null) {
            binding.secondBtn.text = secondButtonText
        }

        binding.firstBtn.setOnClickListener { view -> onFirstButtonClick(view) }
        binding.secondBtn.setOnClickListener { view -> onSecondButtonClick(view) }
        binding.closeBtn.setOnClickListener { view -> onCloseClick(view) }

        dialog.setCancelable(true)
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The !! relies on the dialog and window created in onCreateDialog. The window is offset
        // by 108 px on y from its gravity position, takes the width from simple_dialog_width and
        // wraps its height.
        val dw = dialog!!.window
        val layoutParams = dw!!.attributes
        layoutParams.y = 108
        layoutParams.width = ResourceUtil.getDimenPx(activity, R.dimen.simple_dialog_width)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dw.attributes = layoutParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }

    companion object {
        /**
         * The message goes into the arguments Bundle under "msg", the same key onCreateDialog
         * reads.
         */
        fun newInstance(msg: String): SimpleWarningDialogFragmentV2 {
            val args = Bundle().apply {
                putString("msg", msg)
            }
            return SimpleWarningDialogFragmentV2().apply {
                arguments = args
            }
        }
    }
}

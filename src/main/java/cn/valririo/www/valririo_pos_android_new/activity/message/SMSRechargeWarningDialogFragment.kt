/*
 * Builds a dialog pinned to the bottom-end corner that warns about the SMS balance. It shows the
 * formatted remaining count from MessageManager.findServiceNotify(), or that object's
 * notifyMessage when the count is empty. Both buttons dismiss the dialog and then report to the
 * listener inherited from BaseDialogFragment: cancel through onConfirmed and OK through
 * onResult(null). Hardware keys reach the buttons through the dialog's key listener, whose mapping
 * depends on AppSettings.labelPrintMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AmountUtils

import config.AppSettings

import log.Logger2

import message.MessageManager

class SMSRechargeWarningDialogFragment : BaseDialogFragment() {
    /**
     * When false, the key listener consumes every key without acting on it.
     */
    private var keyInputEnabled: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        val window = dialog.window!!
        // requestFeature has to run before setContentView further down, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // The window stays non-focusable while the activity's systemUiVisibility is copied onto
        // it. It is made focusable again below so the dialog can receive key events.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val gravity = Gravity.BOTTOM or Gravity.END
        window.setGravity(gravity)
        val wl = window.attributes
        wl.x = getDimenPixelSize(R.dimen.dp_0)
        wl.y = getDimenPixelSize(R.dimen.dp_0)
        window.attributes = wl
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        window.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.dialog_warning_sms_recharge, null, false)

        val msgTv = rootView.findViewById<TextView>(R.id.msg_tv)
        val cancelBtn = rootView.findViewById<Button>(R.id.cancel_btn)
        val okBtn = rootView.findViewById<Button>(R.id.ok_btn)

        // A non-empty rest is formatted by AmountUtils.formatDefault; otherwise lastCount is empty
        // and the text below falls back to notifyMessage.
        var lastCount = if (MessageManager.findServiceNotify().rest.isNotEmpty()) AmountUtils.formatDefault(MessageManager.findServiceNotify().rest) else ""

        msgTv.text = if (!lastCount.isNullOrEmpty()) {
            getString(R.string.sms_recharge_message_notify, lastCount)
        } else {
            MessageManager.findServiceNotify().notifyMessage
        }
        cancelBtn.setOnClickListener(onCancelClickListener)
        okBtn.setOnClickListener(onOkClickListener)
        // Neither button takes focus, so Enter, Space and other keys reach the dialog's key
        // listener instead of clicking a focused button directly.
        cancelBtn.isFocusable = false
        okBtn.isFocusable = false
        dialog.setContentView(rootView)
        dialog.setOnKeyListener { _, keyCode, event ->
            Logger2.debug("dispatchKeyEvent warning dialog onkey=", event)
            if (!keyInputEnabled) {
                return@setOnKeyListener true
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                // In label print mode 1, F2 cancels, Space confirms and every other key-down is
                // consumed. Otherwise Enter confirms, Escape cancels and other keys fall through,
                // so Back still cancels because the dialog is cancelable; key-up events always
                // fall through.
                if (AppSettings.labelPrintMode == 1) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_F2 -> {
                            cancelBtn.performClick()
                        }
                        KeyEvent.KEYCODE_SPACE -> {
                            okBtn.performClick()
                        }
                    }
                    return@setOnKeyListener true
                } else {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick()
                        return@setOnKeyListener true
                    }
                    if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick()
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }
        return dialog
    }

    private val onCancelClickListener = View.OnClickListener {
        // A click that ClickGuard reports as too fast is ignored. Otherwise the dialog is
        // dismissed before the listener is notified.
        if (ClickGuard.isFastClick()) return@OnClickListener
        dismissAllowingStateLoss()
        listener?.onConfirmed()
    }

    private val onOkClickListener = View.OnClickListener {
        if (ClickGuard.isFastClick()) return@OnClickListener
        dismissAllowingStateLoss()
        listener?.onResult(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after the window exists, applying the fixed
        // icon_warning_dialog_width while the height wraps the content.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.icon_warning_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance() = SMSRechargeWarningDialogFragment()
    }
}

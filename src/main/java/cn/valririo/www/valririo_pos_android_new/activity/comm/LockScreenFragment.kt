/*
 * A non-cancelable lock screen dialog stays up until the typed password matches the one stored in
 * AppSettings. onCreateDialog inflates the view, wires the OK button to verifyPassword and blocks
 * back presses and outside touches; onResume sizes the window. A correct password dismisses the
 * dialog and notifies the listener with null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.dialog_lock_screen.view.*
import settings.AppSettings

class LockScreenFragment : BaseDialogFragment() {
    private lateinit var rootView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        rootView = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_lock_screen, null)

        rootView.ok_btn.setOnClickListener {
            verifyPassword()
        }

        dialog.apply {
            setContentView(rootView)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Returning true for back consumes it, so back cannot dismiss the lock.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()

        val dialogWindow = dialog!!.window
        // Width comes from dialog_width_auth; height wraps the content.
        dialogWindow!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), WindowManager.LayoutParams.WRAP_CONTENT)

        ClickGuard.hideKeyboard(rootView.password_tv)
    }

    private fun verifyPassword() {
        val lockScreenPassword = AppSettings.getClearShoppingCarLockScreenPwd()
        val pwd = rootView.password_tv.text.toString()
        if (TextUtils.isEmpty(pwd)) {
            showToastRes(R.string.input_first)
            return
        }

        // RM is true when no password is stored or the input differs: with stored "1234", input
        // "1234" passes and "123" shows the error, and an empty stored password rejects every
        // input.
        var RM = TextUtils.isEmpty(lockScreenPassword) || lockScreenPassword != pwd
        if (RM) {
            showToastRes(R.string.password_mistake)
            return
        }


        ClickGuard.hideKeyboard(rootView.password_tv)

        dismissAllowingStateLoss()

        // The listener is told only after dismissal, and only if one is set.
        listener?.run { onResult(null) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * A lock screen that blocks the app until the logged-in cashier re-enters their password. The job
 * number comes pre-filled and read-only from RamStatic. The unlock button is enabled only while
 * the password field has text, and the keyboard's Done action routes into the same onClick check.
 * A match restarts the app's lock timer and closes the screen, while the back key is swallowed so
 * the screen cannot simply be dismissed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.ClickGuard
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class LockScreenActivity : BaseActivity(), View.OnClickListener {

    private fun handleEditorAction(v: TextView, actionId: Int,
        event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Passes the button only to satisfy the signature; onClick ignores its argument. This
            // path runs even while the button is disabled.
            onClick(findViewById<Button>(ViewIds.ok_btn))
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)

        val titleBar = findViewById<ValririoDialogTitleBar>(ViewIds.title_rl)
        titleBar.setTitleName(R.string.input_cashier_password)
        titleBar.hideCloseButton()
        val jobNumberEt = findViewById<EditText>(ViewIds.job_number_tv)
        jobNumberEt.setText(RamStatic.cashierData.getLoginCashier().jobNumber)
        jobNumberEt.isEnabled = false
        val passwordEt = findViewById<EditText>(ViewIds.password_tv)
        passwordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps the button state in step with the field, so an empty field never enables
                // unlocking.
                findViewById<Button>(ViewIds.ok_btn).isEnabled = s != null && s.isNotEmpty()
            }
        })
        passwordEt.imeOptions = EditorInfo.IME_ACTION_DONE
        passwordEt.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(v, actionId, event)
        }
        passwordEt.requestFocus()
        val submitBt = findViewById<Button>(ViewIds.ok_btn)
        submitBt.setText(R.string.unlock)
        submitBt.setOnClickListener(this)
        // Starts disabled because the password field is empty at creation.
        submitBt.isEnabled = false
    }

    override fun onClick(v: View?) {
        val passwordEt = findViewById<EditText>(ViewIds.password_tv)
        // The empty check still matters because the Done key reaches onClick without passing
        // through the button's enabled state.
        if (passwordEt.length() == 0 || passwordEt.text.toString() != RamStatic.cashierData.getLoginCashier().password) {
            showToastRes(R.string.cashier_password_error)
        } else {
            val valririoApp = application as ValririoApp
            // Restarting the timer on unlock starts a fresh idle period before the next lock.
            valririoApp.restartLockScreenTimer()
            ClickGuard.hideKeyboard(passwordEt)
            closeActivity()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back means the only way out is a correct password.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

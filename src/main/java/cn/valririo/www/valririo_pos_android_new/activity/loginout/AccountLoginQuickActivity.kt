/*
 * Runs a quick sign-in screen where the user enters an account, a cashier number, and either a
 * password or an SMS verification code, then hands those values to AccountLoadingFragment, which
 * carries out the sign-in. Text watchers keep the clear icons and the login button's enabled state
 * in step with the fields, and the shared loginType field decides which credential row is shown
 * and which field the watchers check. Requesting an SMS code first loads area domains for the
 * account, then stores a freshly generated loginTime that later travels with the login request,
 * and starts a 60-second countdown that locks the send button. A keyboard listener, registered on
 * first focus, animates the form's top margin so the form stays above the soft keyboard.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import app.jalsazo.CustomerApi

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import app.callback.ApiRequest
import config.AppSettings
import app.settings.NetworkUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.view.SoftKeyboardStateHelper
import kotlinx.android.synthetic.main.activity_account_quick_login.*
import log.Logger2 as Logger
import app.ui.ResourceUtil
import app.sync2.loadAreaDomains

class AccountLoginQuickActivity : BaseActivity(), View.OnClickListener {

    /**
     * Mode 0 shows the password row and mode 1 shows the verify-code row; LoginTypeTv toggles it,
     * and the account and cashier watchers read it when enabling the login button.
     */
    private var loginType: Int = 0  // 0:password 1:verify_code
    /**
     * Holds the current resend countdown; onDestroy cancels it, and failed send callbacks call its
     * onFinish to release the send button early.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only when an SMS code request reaches the domain-loaded branch, so it stays 0 for a
     * password login unless a code was requested earlier on this screen.
     */
    private var loginTime: Long = 0L

    private lateinit var keyboardHelper: SoftKeyboardStateHelper
    /**
     * Recomputed each time the keyboard opens, so the initial 20 is overwritten before it is
     * compared.
     */
    private var topMargin = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_quick_login)
        registerBus()

        accountClearIv.setOnClickListener(this)
        cashierClearIv.setOnClickListener(this)
        cashierPasswordClearIv.setOnClickListener(this)
        loginBtn.setOnClickListener(this)
        contactCustomerServiceLl.setOnClickListener(this)
        accountLoginLl.setOnClickListener(this)
        send_verify_code.setOnClickListener(this)
        LoginTypeTv.setOnClickListener(this)

        accountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(txt: Editable) {
                if (txt.isNotEmpty()) {
                    accountClearIv.visibility = View.VISIBLE
                } else {
                    accountClearIv.visibility = View.INVISIBLE
                }

                // Login is enabled only when account and cashier are non-empty and the credential
                // field of the current mode is non-empty; for example, loginType 1 with account
                // "a", cashier "7" and an empty code makes the last clause true, so the button is
                // disabled.
                loginBtn.isEnabled = !(txt.isEmpty() || cashierTv.length() <= 0 || (loginType == 0 && cashierPasswordTv.length() <= 0) || (loginType == 1 && verifyCodeTv.length() <= 0))
            }
        })

        cashierTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(txt: Editable) {
                if (txt.isNotEmpty()) {
                    cashierClearIv.visibility = View.VISIBLE
                } else {
                    cashierClearIv.visibility = View.INVISIBLE
                }

                // Same rule as the account watcher, with the edited field and accountTv swapping
                // places.
                loginBtn.isEnabled = !(txt.isEmpty() || accountTv.length() <= 0 || (loginType == 0 && cashierPasswordTv.length() <= 0) || (loginType == 1 && verifyCodeTv.length() <= 0))
            }
        })

        cashierPasswordTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(txt: Editable) {
                if (txt.isNotEmpty()) {
                    cashierPasswordClearIv.visibility = View.VISIBLE
                } else {
                    cashierPasswordClearIv.visibility = View.INVISIBLE
                }

                // Enables login from this field, account and cashier alone, without consulting
                // loginType.
                loginBtn.isEnabled = !(txt.isEmpty() || accountTv.length() <= 0 || cashierTv.length() <= 0)
            }
        })

        verifyCodeTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(txt: Editable) {
                if (txt.isNotEmpty()) {
                    cashierPasswordClearIv.visibility = View.VISIBLE
                } else {
                    cashierPasswordClearIv.visibility = View.INVISIBLE
                }

                loginBtn.isEnabled = !(txt.isEmpty() || accountTv.length() <= 0 || cashierTv.length() <= 0)
            }
        })

        // The enter key on the password field goes through loginBtn.performClick, so the same
        // fast-click, loading and network checks in onClick apply.
        cashierPasswordTv.setOnKeyListener { v, keyCode, event -> onEnterKey(v, keyCode, event) }

        // The forgot-password link gets a handler only in special label mode.
        if (AppSettings.isSpecialLabelMode()) {
            findViewById<View>(R.id.getPasswordTv).setOnClickListener { v -> onForgetPasswordClick(v) }
        }

        versionTv.text = getString(R.string.cashier_login_version) + ": " + ClickGuard.getVersionName()

        // Applies the starting mode 0, showing the password row.
        switchLoginType(loginType)
    }

    override fun initOnFirstFocus(): Boolean {
        // keyboardHelper is lateinit and assigned only here. onDestroy reads it only once it has
        // been assigned.
        registerKeyboardListener()
        return super.initOnFirstFocus()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        if (::keyboardHelper.isInitialized) {
            keyboardHelper.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // With no fragment on top, back exits the whole app instead of returning to an earlier
        // screen.
        if (currentFragment == null) {
            ManagerApp.exitApp()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Drops every click that comes too quickly after the last one or while a loading indicator
        // is shown.
        if (ClickGuard.isFastClick() || isLoadingShown) {
            return
        }

        when (v?.id) {
            R.id.loginBtn -> {
                if (ClickGuard.isFastClick() && isLoadingShown) {
                    return
                }

                // Connectivity is checked before any field validation; when offline only the
                // warning dialog appears.
                if (!NetworkUtil.isNetworkConnected()) {
                    NetWarningDialogFragment.newInstance().showInActivity(this)
                    return
                }

                // Only the code is re-validated here; the other fields are gated by the watchers
                // disabling loginBtn.
                val verifyCode = verifyCodeTv.text.toString().trim()
                if (loginType == 1 && TextUtils.isEmpty(verifyCode)) {
                    showToastRes(R.string.enter_sms_verification_code)
                    return
                }

                val accountStr = accountTv.text.toString().trim()
                // The account is trimmed, but cashier number and password are passed exactly as
                // typed.
                val cashierStr = cashierTv.text.toString()
                val cashierPasswordStr = cashierPasswordTv.text.toString()

                ClickGuard.hideKeyboard(accountTv)
                // loginTime goes along so the sign-in can be matched with the id sent in the
                // latest SMS code request.
                addFragment(AccountLoadingFragment.newInstance(accountStr, cashierStr, cashierPasswordStr, loginTime, verifyCode))
            }

            R.id.accountClearIv -> {
                accountTv.setText("")
                accountTv.requestFocus()
            }

            R.id.cashierClearIv -> {
                cashierTv.setText("")
                cashierTv.requestFocus()
            }

            R.id.cashierPasswordClearIv -> {
                cashierPasswordTv.setText("")
                cashierPasswordTv.requestFocus()
            }

            R.id.contactCustomerServiceLl -> {
                CustomerServiceFragment.newInstance().showInActivity(activity)
            }

            R.id.accountLoginLl -> {
                ClickGuard.hideKeyboard(cashierPasswordTv)
                // Finishing here means backing out of AccountLoginActivity won't return to this
                // screen.
                startActivity(Intent(activity, AccountLoginActivity::class.java))
                finish()
            }

            R.id.send_verify_code -> {
                requestSmsCode()
            }

            R.id.LoginTypeTv -> {
                // Flips between 0 and 1 before clearing the fields, so the watchers fired by
                // setText see the new mode and disable the login button.
                loginType = if (loginType == 0) 1 else 0
                cashierPasswordTv.setText("")
                verifyCodeTv.setText("")
                switchLoginType(loginType)
            }

        }
    }

    /**
     * Validates account and cashier number, loads area domains for the account, and only on
     * returnCode 0 sends the code and starts the countdown; any other return code leaves the
     * screen unchanged.
     */
    private fun requestSmsCode() {
        val accountStr = accountTv.text.toString()
        if (TextUtils.isEmpty(accountStr)) {
            showToastRes(R.string.account_login_account_warning)
            return
        }

        val cashierNoStr = cashierTv.text.toString()
        if (TextUtils.isEmpty(cashierNoStr)) {
            showToastRes(R.string.cashier_login_job_number_warning)
            return
        }

        loadAreaDomains(accountStr) { returnCode, msg ->
            if (returnCode == 0) {
                // Each request replaces the previous id, so only the latest code request's
                // loginTime reaches the loading fragment.
                val loginTime = DecimalUtil.generateLongId()
                this.loginTime = loginTime
                CustomerApi.sendQuickSignInCode(accountStr, cashierNoStr, loginTime).setSuccessListener { apiRespondData ->
                    if (apiRespondData.isSuccess) {
                        showToastRes(R.string.sent_sms_code)
                    } else {
                        showToast(apiRespondData.getAllErrorMessage())
                        // Calling onFinish by hand restores the send button and its label at once
                        // instead of waiting out the 60 seconds.
                        countDownTimer?.onFinish()
                    }
                }.setErrorListener { throwable ->
                    showToastRes(R.string.get_sms_code_fail)
                    countDownTimer?.onFinish()
                }

                // 60 000 ms in 1 000 ms ticks; the label shows whole seconds left, e.g. 59 500 ms
                // / 1000 = 59.
                countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        send_verify_code.text = getString(R.string.login_send_verify_code_timer, (millisUntilFinished / 1000).toString())
                    }
                    override fun onFinish() {
                        enableSendCodeButton()
                        send_verify_code.text = getString(R.string.login_send_verify_code)
                        // Cancelling inside onFinish matters when a failure callback calls
                        // onFinish by hand; otherwise the running timer would keep ticking and
                        // overwrite the restored label.
                        cancel()
                    }
                }
                // The countdown starts and the button locks right after the request is dispatched,
                // without waiting for its response.
                countDownTimer?.start()
                disableSendCodeButton()
            }
        }
    }

    private fun onForgetPasswordClick(v: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://beta.pointofsale.example/Account/ForgetPassword"))
        startActivity(intent)
    }

    /**
     * Consumes only key-down of the center, enter and numpad enter keys; every other key returns
     * false so the field handles it normally.
     */
    private fun onEnterKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            loginBtn.performClick()
            return true
        }

        return false
    }

    /**
     * The parameter shadows the field of the same name; LoginTypeTv always shows the label of the
     * other mode, the one a tap switches to.
     */
    private fun switchLoginType(loginType: Int) {
        if (loginType == 0) {
            ll_password.visibility = View.VISIBLE
            ll_verify_code.visibility = View.GONE
            LoginTypeTv.text = getString(R.string.login_type_verify_code)
        } else {
            ll_password.visibility = View.GONE
            ll_verify_code.visibility = View.VISIBLE
            LoginTypeTv.text = getString(R.string.login_type_password)
        }
    }

    /**
     * Greys out and disables the send button while the countdown runs; enableSendCodeButton undoes
     * both.
     */
    private fun disableSendCodeButton() {
        send_verify_code.setTextColor(ResourceUtil.getColorCompat(R.color.gray03))
        send_verify_code.isEnabled = false
    }

    internal fun enableSendCodeButton() {
        send_verify_code.setTextColor(ResourceUtil.getColorCompat(R.color.password_login_send_verify_code))
        send_verify_code.isEnabled = true
    }

    /**
     * Replaces keyboardHelper each time it runs; onDestroy destroys only the instance held at that
     * point.
     */
    private fun registerKeyboardListener() {
        keyboardHelper = SoftKeyboardStateHelper(window.decorView)
        keyboardHelper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                Logger.info("keyboardHeightInPx = " + keyboardHeightInPx)
                var rlHeight = loginLl.height
                Logger.info("rlHeight = " + rlHeight)
                var windowHeight = ClickGuard.getScreenSize(activity).y
                Logger.info("windowHeight = " + windowHeight)
                // Space left above the form, minus 25 px; e.g. window 1920, keyboard 800, form 900
                // gives 1920 - 800 - 900 - 25 = 195.
                topMargin = windowHeight - keyboardHeightInPx - rlHeight - 25

                val loginImgTopMargin = getDimenPx(R.dimen.login_img_top)
                // The form moves only when that space is less than the login_img_top dimension;
                // otherwise its margin stays as it is.
                if (topMargin < loginImgTopMargin) {
                    val layoutParams = loginLl.getLayoutParams() as RelativeLayout.LayoutParams
                    var valueAnimator = ValueAnimator.ofInt(loginImgTopMargin, topMargin)
                    valueAnimator.duration = 100
                    valueAnimator.addUpdateListener { animation ->
                        Logger.info("animation.getAnimatedValue() = " + animation.animatedValue)
                        // Writes each animated value back through setLayoutParams, which is what
                        // makes the new margin take effect on screen.
                        layoutParams.topMargin = animation.animatedValue as Int
                        loginLl.setLayoutParams(layoutParams)
                    }
                    valueAnimator.start()
                }
            }

            override fun onSoftKeyboardClosed() {
                Logger.info("onSoftKeyboardClosed")
                val layoutParams = loginLl.getLayoutParams() as RelativeLayout.LayoutParams
                // startAnimation
                var valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, getDimenPx(R.dimen.login_img_top))
                Logger.info("layoutParams.topMargin = " + layoutParams.topMargin)
                valueAnimator.duration = 100
                valueAnimator.addUpdateListener { animation ->
                    Logger.info("animation.getAnimatedValue() = " + animation.animatedValue)
                    layoutParams.topMargin = animation.animatedValue as Int
                    loginLl.setLayoutParams(layoutParams)
                }
                valueAnimator.start()
            }

            override fun onSoftKeyboardFoucusChanged(oldEditText: View?, newEditText: View?) {
            }
        })
    }
}

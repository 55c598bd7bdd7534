/*
 * Gates a customer's consumption behind a password check, an SMS code check, or a choice of both,
 * depending on the verify type passed to create. create stores the customer and type in arguments,
 * onCreate reads them back, and initViews picks the window height and which panels show; onResume
 * then applies that height. In SMS mode a number keyboard child fragment fills six code cells as
 * digits arrive and hands the finished code to verifySmsCode, while the SMS button requests a code
 * and starts a 60-second countdown. A passed check dismisses the dialog and calls onConfirm on the
 * callback, and close calls onCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.valririo_pos_android_new.activity.checkout.AUTH_BOTH
import cn.valririo.www.valririo_pos_android_new.activity.checkout.AUTH_NONE
import cn.valririo.www.valririo_pos_android_new.activity.checkout.AUTH_SMS
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleNumberKeyboardFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.MaskTransformationMethod as MaskedPasswordTransformation
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCustomer

import app.ui.ResourceUtil
import app.jalsazo.CustomerApi

/**
 * 顾客付款验证
 */
class CustomerConsumeVerifyDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Created lazily by initKeyboard and added to keyboard_fl only once; it stays null until SMS
     * input is first shown.
     */
    private var keyboardFragment: SimpleNumberKeyboardFragment? = null
    /**
     * Read from arguments in onCreate; any value other than AUTH_BOTH or AUTH_SMS falls into the
     * small-height branch of initViews.
     */
    private var verifyType = AUTH_NONE
    /**
     * Set by initViews and applied in onResume; it stays WRAP_CONTENT until initViews runs.
     */
    private var windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Shared by requestSmsCode, the confirm and close paths and onDestroyView, and reused rather
     * than rebuilt on later requests.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Regenerated for each code request and sent again with the check, so a check always pairs
     * with the latest request; it stays 0 until a code is requested.
     */
    private var requestId: Long = 0L
    /**
     * The six code cells in display order; the input listener uses it with !!, so initCodeViews
     * must run before digits arrive.
     */
    private var codeViews: MutableList<AppCompatTextView>? = null
    /**
     * Cast from arguments in onCreate, so the fragment must be built through create or that cast
     * throws.
     */
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * The confirm paths dereference this with !!, so setCallback must be called before a check can
     * succeed; the close path tolerates null.
     */
    private var callback: CustomerPasswordDialogFragment.PasswordCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sdkCustomer = arguments?.getSerializable("sdkCustomer") as SdkCustomer
        // The fallback applies only when arguments is null; a missing key makes getInt return 0.
        verifyType = arguments?.getInt("verifyType") ?: AUTH_NONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the layout root's size is ignored; onResume sizes the
        // window instead.
        return inflater.inflate(R.layout.dialog_customer_consume_verify, null, false)
    }

    override fun onDestroyView() {
        // Stops pending ticks, whose callbacks reach views through view!!, once the view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so windowHeight already reflects the branch chosen in
        // initViews.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_main_mode_select), windowHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Both modes: the radio group switches panels, and every switch to SMS calls both init
        // methods, which return early after the first time.
        if (verifyType == AUTH_BOTH) {
            windowHeight = getDimenPixelSize(R.dimen.customer_consume_verify_pop_height)
            view!!.findViewById<RadioGroup>(R.id.type_rg)!!.run {
                visibility = View.VISIBLE
                setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.password_rb) {
                        view!!.findViewById<LinearLayout>(R.id.pwd_input_ll)!!.visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.sms_input_ll)!!.visibility = View.GONE
                        view!!.findViewById<FrameLayout>(R.id.keyboard_fl)!!.visibility = View.GONE
                        setImagePadding(ResourceUtil.dipToPixels(0))
                    } else {
                        // Hides the soft keyboard of the password field before the on-screen
                        // number keyboard takes over.
                        ClickGuard.hideKeyboard(view?.findViewById<AppCompatEditText>(R.id.pwd_et))
                        view!!.findViewById<LinearLayout>(R.id.pwd_input_ll)!!.visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.sms_input_ll)!!.visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.keyboard_fl)!!.visibility = View.VISIBLE
                        initKeyboard()
                        setImagePadding(ResourceUtil.dipToPixels(110))
                        initCodeViews()
                    }
                }
            }
        } else if (verifyType == AUTH_SMS) {
            windowHeight = getDimenPixelSize(R.dimen.customer_consume_verify_pop_height)
            // INVISIBLE rather than GONE keeps the radio group's space in the layout.
            view!!.findViewById<RadioGroup>(R.id.type_rg)!!.visibility = View.INVISIBLE
            view!!.findViewById<LinearLayout>(R.id.pwd_input_ll)!!.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.sms_input_ll)!!.visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(R.id.keyboard_fl)!!.visibility = View.VISIBLE
            initKeyboard()
            setImagePadding(ResourceUtil.dipToPixels(110))
            initCodeViews()
        } else {
            // No SMS setup here; the panels keep their layout defaults in a smaller window.
            windowHeight = getDimenPixelSize(R.dimen.customer_consume_verify_pop_height_small)
        }

        view!!.findViewById<AppCompatImageButton>(R.id.close_ib)!!.setOnClickListener(this)
        view!!.findViewById<AppCompatButton>(R.id.pwd_ok_btn)!!.setOnClickListener(this)
        view!!.findViewById<AppCompatButton>(R.id.sms_ok_btn)!!.setOnClickListener(this)

        // Enter on ACTION_DOWN goes through the same handler as the OK button, fast-click check
        // included, and returning true consumes the key.
        view!!.findViewById<AppCompatEditText>(R.id.pwd_et)!!.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                && event.action == KeyEvent.ACTION_DOWN
            ) {
                onClick(view?.findViewById<AppCompatButton>(R.id.pwd_ok_btn))
                return@OnKeyListener true
            }

            false
        })

        // Masks the typed characters using the app's transformation.
        view!!.findViewById<AppCompatEditText>(R.id.pwd_et)!!.transformationMethod = MaskedPasswordTransformation()
    }

    private fun setImagePadding(bottomPadding: Int) {
        view!!.findViewById<AppCompatImageView>(R.id.img_iv)!!.setPadding(0, 0, 0, bottomPadding)
    }

    private fun initKeyboard() {
        if (keyboardFragment == null) {
            keyboardFragment = SimpleNumberKeyboardFragment()
            keyboardFragment?.run {
                // Six digits, matching the six code cells.
                setMaxLength(6)
                setInputListener(object : SimpleNumberKeyboardFragment.InputListener {
                    // Receives the whole current text on each change; cells below its length show
                    // the matching digit and the rest are cleared. Example: "482" puts 4, 8 and 2
                    // in cells 0 to 2 and blanks cells 3 to 5.
                    override fun onInput(editable: String): Boolean {
                        if (editable != null) {
                            val inputLength = editable.length
                            if (inputLength > 0) {
                                val dataLength = editable.length
                                codeViews!!.forEachIndexed { index, textView ->
                                    if (index < dataLength) {
                                        codeViews!![index].text = editable[index].toString()
                                    } else {
                                        codeViews!![index].text = ""
                                    }
                                }
                            } else {
                                codeViews!!.forEach {
                                    it.text = ""
                                }
                            }
                        }

                        return true
                    }
                })

                setResultListener(object : SimpleNumberKeyboardFragment.ResultListener {
                    override fun onResult(data: Intent): Boolean {
                        // The code arrives under the "data" extra and is passed on even if null.
                        val value = data.getStringExtra("data")
                        verifySmsCode(value)
                        return true
                    }
                })

                // Added through childFragmentManager, so the keyboard's lifecycle follows this
                // dialog.
                this@CustomerConsumeVerifyDialogFragment.childFragmentManager.beginTransaction().apply {
                    add(R.id.keyboard_fl, this@run)
                }.commit()
            }
        }
    }

    private fun initCodeViews() {
        // The guard keeps repeated switches from rebuilding the list; each of the six ids must
        // exist or the !! throws.
        if (codeViews == null) {
            codeViews = mutableListOf<AppCompatTextView>().apply {
                add(view?.findViewById<AppCompatTextView>(R.id.code_0_tv)!!)
                add(view?.findViewById<AppCompatTextView>(R.id.code_1_tv)!!)
                add(view?.findViewById<AppCompatTextView>(R.id.code_2_tv)!!)
                add(view?.findViewById<AppCompatTextView>(R.id.code_3_tv)!!)
                add(view?.findViewById<AppCompatTextView>(R.id.code_4_tv)!!)
                add(view?.findViewById<AppCompatTextView>(R.id.code_5_tv)!!)
            }
        }
    }

    private fun requestSmsCode() {
        requestId = AmountUtils.generateLongId()
        // These listeners run later; the countdown below starts at once, whatever the outcome.
        CustomerApi.sendConsumeSmsValidateCode(requestId, sdkCustomer.uid).setSuccessListener {
            if (it.isSuccess) {
                showToastRes(R.string.sent_sms_code)
            } else {
                showToast(it.allErrorMessage)
                // Calling onFinish directly re-enables the button, restores its label and cancels
                // the timer, so a failed send ends the wait early.
                countDownTimer?.onFinish()
            }
        }.setErrorListener {
            showToastRes(R.string.get_sms_code_fail)
            countDownTimer?.onFinish()
        }
        // The first call builds a 60 s timer ticking every second; later calls cancel the running
        // one and restart it from the full minute.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60_000, 1000L) {
                override fun onFinish() {
                    enableSmsButton()
                    view!!.findViewById<AppCompatButton>(R.id.sms_ok_btn)!!.setText(R.string.acquire_verify_code)
                    cancel()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Example: with 42,500 ms left, integer division gives a label of the acquire
                    // text followed by " 42S".
                    view!!.findViewById<AppCompatButton>(R.id.sms_ok_btn)!!.text = "${getString(R.string.acquire_verify_code)} ${millisUntilFinished / 1000}S"
                }
            }
        } else {
            countDownTimer!!.cancel()
        }
        countDownTimer!!.start()
        // The button stays disabled until onFinish runs, naturally or forced by a failed send.
        disableSmsButton()
    }

    private fun verifySmsCode(value: String?) {
        // The loading state lasts until one of the two listeners hides it.
        showLoading()
        CustomerApi.checkConsumeSmsValidateCode(requestId, sdkCustomer.uid, value).setSuccessListener {
            hideLoading()
            if (it.isSuccess) {
                // Stops the countdown so its callbacks stop touching views after dismissal.
                countDownTimer?.cancel()
                dismissAllowingStateLoss()
                callback!!.onConfirm()
            } else {
                // On rejection the dialog stays open and the entered digits remain in the cells.
                showToast(it.allErrorMessage)
            }
        }.setErrorListener {
            hideLoading()
            showToastRes(R.string.sms_code_verify_fail)
        }
    }

    private fun enableSmsButton() {
        view!!.findViewById<AppCompatButton>(R.id.sms_ok_btn)!!.isEnabled = true
    }

    private fun disableSmsButton() {
        view!!.findViewById<AppCompatButton>(R.id.sms_ok_btn)!!.isEnabled = false
    }

    override fun onClick(v: View?) {
        // Drops rapid repeat taps for every button handled here.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib -> {
                countDownTimer?.cancel()
                dismissAllowingStateLoss()
                callback?.onCancel()
            }

            R.id.pwd_ok_btn -> {
                val value = view!!.findViewById<AppCompatEditText>(R.id.pwd_et)!!.text.toString()
                // Checked against the password held on the customer object; a mismatch clears the
                // field so the user can retype.
                if (value == sdkCustomer.password) {
                    countDownTimer?.cancel()
                    dismissAllowingStateLoss()
                    callback!!.onConfirm()
                } else {
                    view!!.findViewById<AppCompatEditText>(R.id.pwd_et)!!.setText("")
                    showToastRes(R.string.customer_password_error)
                }
            }

            R.id.sms_ok_btn -> {
                // This button only requests a code; the check runs when the keyboard reports its
                // result.
                requestSmsCode()
            }
        }
    }

    fun setCallback(callBack: CustomerPasswordDialogFragment.PasswordCallback) {
        // The callback is kept only in this field, not in arguments.
        this.callback = callBack
    }

    companion object Factory {
        /**
         * Both values go into arguments, which onCreate reads back; build the dialog this way
         * rather than with the bare constructor.
         */
        fun create(sdkCustomer: SdkCustomer, verifyType: Int): CustomerConsumeVerifyDialogFragment {
            return CustomerConsumeVerifyDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("sdkCustomer", sdkCustomer)
                    putInt("verifyType", verifyType)
                }
            }
        }
    }
}

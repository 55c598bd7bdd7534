/*
 * A dialog fragment where a cashier types or scans a coupon code, checks it with the server, picks
 * how many units to use and submits them. Text from the keyboard or a scan event first goes
 * through a duplicate check against usePrepareCoupons. It then goes to prepareCoupon, and
 * onVerifySuccess builds usePrepareCoupon and switches from the keyboard panel to the coupon
 * panel. The add and subtract buttons change qty, and onOkClick either consumes the coupon
 * directly for code -5002 or runs calculateCouponAmounts through submitCouponUse. Arguments must
 * come from newInstance, because onCreate reads sn with a non-null assertion.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.callback.ResultCallback
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import com.squareup.otto.Subscribe

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.calculateCouponAmounts
import cn.valririo.www.valririo_pos_android_new.activity.checkout.usePrepareCoupons
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as NumberUtil

import com.android.volley.VolleyError

import app.net.buildConsumeCouponOrderInfo
import app.net.prepareCoupon
import app.net.scanAndConsumeCoupon

class ValidateTuangouCouponFragment : BaseDialogFragment() {
    /**
     * Set only in onCreate from the "sn" argument, so a fragment built without newInstance throws
     * on first use.
     */
    private lateinit var sn: String

    /**
     * Null while the keyboard panel is shown; set from arguments or by onVerifySuccess, and the
     * coupon-panel handlers assert it is non-null.
     */
    private var usePrepareCoupon: UsePrepareCoupon? = null
    /**
     * Stays -5000 only when there are no arguments; it is sent as a string to prepareCoupon and
     * picks the branch in onOkClick.
     */
    private var payMethodCode: Int = -5000

    private var numberKeyboard: AppendNumberKeyboard? = null

    /**
     * Only this coupon goes into the list, and calculateCouponAmounts receives the same
     * payMethodCode and sn that onOkClick read from the fields.
     */
    private fun submitCouponUse(payMethodCode: Int, sn: String) {
        val prepareCoupons = ArrayList<UsePrepareCoupon>()
        usePrepareCoupon!!.apply {
            // The count shown in num_tv goes to the calculation as maxConsume on a copy, so the
            // allocation is capped at the chosen quantity while this coupon keeps the server's
            // limit for the add button when code -2 keeps the dialog open.
            val count = requireView().findViewById<AppCompatTextView>(R.id.num_tv).text.toString().toInt()
            prepareCoupons.add(copy(prepareCoupon = prepareCoupon.copy(maxConsume = count)))
        }
        showLoadingRes(R.string.tuangou_coupon_calculating)
        calculateCouponAmounts(prepareCoupons, payMethodCode, sn) { code, errorMsg ->
            hideLoading()
            showToast(errorMsg)

            // Code -2 leaves the dialog open so the quantity can be changed and submitted again;
            // the toast is still shown first.
            if (code == -2) {
                return@calculateCouponAmounts
            }

            // 关闭 ValidateTuangouCouponFragment
            dismissAllowingStateLoss()
            // Code -1 closes the dialog without notifying the listener; any other code closes it
            // and reports onResult(null).
            if (code != -1) {
                listener?.onResult(null)
            }
        }
    }

    /**
     * The listener is told before the dialog goes away, so the caller learns of the cancel even
     * though dismissal is state-loss tolerant.
     */
    private fun cancel() {
        listener?.onCancelled()
        dismissAllowingStateLoss()
    }

    /**
     * The keyboard writes into coupon_tv, and its callback decides between cancelling, rejecting a
     * duplicate and verifying the code on the server.
     */
    private fun setupKeyboard() {
        numberKeyboard = AppendNumberKeyboard.newInstance().apply {
            setInputType(5)
            setInputView(this@ValidateTuangouCouponFragment.requireView().findViewById<TextView>(R.id.coupon_tv))
            setKeyboardCallback setCallback@{
                // A missing actionType extra defaults to 2 and cancels; a null intent makes the
                // comparison false, so it falls through to validation.
                if (it?.getIntExtra("actionType", 2) == 2) {
                    this@ValidateTuangouCouponFragment.cancel()
                    return@setCallback false
                }

                // 校验手输的券码
                if (this@ValidateTuangouCouponFragment.requireView().findViewById<TextView>(R.id.coupon_tv).length() > 0) {
                    val couponCode = this@ValidateTuangouCouponFragment.requireView().findViewById<TextView>(R.id.coupon_tv).text.toString()
                    // Matching is exact on couponCode, so the same code already applied elsewhere
                    // in the order is rejected before any request is made.
                    val hasSameCoupon = usePrepareCoupons.any { prepareCoupon ->
                        prepareCoupon.prepareCoupon.couponCode == couponCode
                    }
                    if (hasSameCoupon) {
                        this@ValidateTuangouCouponFragment.showToastRes(R.string.has_same_tuangou_coupon)
                        return@setCallback false
                    }
                    // With empty input nothing is sent and the callback still returns true.
                    this@ValidateTuangouCouponFragment.verifyCouponOnServer()
                }

                true
            }
        }
        // The commit is asynchronous, so the keyboard fragment is attached after onViewCreated
        // returns.
        childFragmentManager.beginTransaction().apply {
            add(R.id.keyboard_fl, numberKeyboard!!)
            commit()
        }
    }

    private fun onCloseClick(view: View) = cancel()
    /**
     * Clearing the coupon returns the dialog to entry mode; the keyboard text is also cleared, so
     * the next Enter needs a new code.
     */
    private fun onReInputClick(view: View) {
        usePrepareCoupon = null

        showInputPanel()
        numberKeyboard?.clearInput()
    }

    private fun onOkClick(view: View) {
        usePrepareCoupon!!.apply {
            // A quantity of zero means nothing was selected, so the dialog closes without calling
            // the listener.
            if (qty == 0) {
                showToastRes(R.string.tuangou_coupon_cnt_0)
                dismissAllowingStateLoss()
                return
            }

            val payMethodCode = this@ValidateTuangouCouponFragment.payMethodCode
            val sn = this@ValidateTuangouCouponFragment.sn
            // -5002 直接调用核销接口
            if (payMethodCode == -5002) {
                val couponCodes = ArrayList<CouponInfo>()
                // The consume request carries only this coupon, while the order info is built from
                // sn and all coupons already in usePrepareCoupons.
                couponCodes.add(CouponInfo(qty, prepareCoupon.couponCode, prepareCoupon.couponOrderNo))
                val payAcode = payMethodCode.toString()
                scanAndConsumeCoupon(payAcode, couponCodes, buildConsumeCouponOrderInfo(sn, usePrepareCoupons))
                    .setSuccessListener { apiRespondData -> onUseSuccess(apiRespondData)}
                    .setErrorListener { volleyError -> onUseError(volleyError)}
            } else {
                submitCouponUse(payMethodCode, sn)
            }
        }
    }

    private fun onUseSuccess(apiRespondData: ApiRespondData<*>) {

    }

    private fun onUseError(volleyError: VolleyError) {

    }

    /**
     * Only key-down events act: they go to the keyboard while it is visible, and Back is routed to
     * the activity. Returning true for every event stops the dialog's own key handling.
     */
    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (requireView().findViewById<FrameLayout>(R.id.keyboard_fl).visibility == View.VISIBLE) {
                numberKeyboard?.handleKeyEvent(keyCode, event.isShiftPressed)
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity?.onBackPressed()
            }
        }

        return true
    }

    /**
     * The loading view is attached to the dialog window's decor, so it covers the dialog rather
     * than the activity behind it.
     */
    private fun verifyCouponOnServer() {
        (activity as? BaseActivity)?.showLoading(dialog?.window?.decorView)

        prepareCoupon(requireView().findViewById<TextView>(R.id.coupon_tv).text.toString(), payMethodCode.toString())
            .setSuccessListener { prepareCoupon -> onVerifySuccess(prepareCoupon) }
            .setErrorListener { volleyError -> onVerifyError(volleyError) }
    }

    private fun onVerifyError(volleyError: VolleyError) {
        // Responses that arrive after the fragment is no longer active are ignored.
        if (isActive()) {
            (activity as? BaseActivity)?.dismissLoading()
            showToast(volleyError.message)
        }
    }

    private fun onVerifySuccess(apiRespondData: ApiRespondData<*>) {
        if (isActive()) {
            (activity as? BaseActivity)?.dismissLoading()
            if (apiRespondData.isSuccess) {
                val prepareCoupon = apiRespondData.result as PrepareCouponResponseDTO
                var maxConsume = prepareCoupon.maxConsume
                // 开启该设置时最多只能使用 1 张
                if (AppSettings.isEnableWeightLock && maxConsume > 1) {
                    prepareCoupon.maxConsume = 1
                    maxConsume = 1
                }
                usePrepareCoupon = UsePrepareCoupon(prepareCoupon, maxConsume, payMethodCode)
                showCouponInfo()
            } else {
                showToast(apiRespondData.allErrorMessage)
            }
        }
    }

    /**
     * Hides the coupon details and action buttons and shows the keyboard, which is the reverse of
     * showCouponInfo.
     */
    private fun showInputPanel() {
        requireView().findViewById<LinearLayout>(R.id.coupon_ll).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bottom_btn_ll).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.VISIBLE
    }

    /**
     * Requires usePrepareCoupon to be set; the click listeners are rebound on each call, capturing
     * the current DTO.
     */
    private fun showCouponInfo() {
        val prepareCoupon = usePrepareCoupon!!.prepareCoupon
        requireView().findViewById<TextView>(R.id.coupon_tv).text = prepareCoupon.couponCode
        requireView().findViewById<TextView>(R.id.name_tv).text = prepareCoupon.couponName
        requireView().findViewById<TextView>(R.id.money_tv).text = getString(R.string.tuangou_price_ph, NumberUtil.toPlainStringOrZero(prepareCoupon.originalPrice), NumberUtil.toPlainStringOrZero(prepareCoupon.totalAmount))
        requireView().findViewById<TextView>(R.id.times_tv).text = getString(R.string.tuangou_times_ph, prepareCoupon.minConsume, prepareCoupon.maxConsume)
        requireView().findViewById<AppCompatTextView>(R.id.num_tv).text = usePrepareCoupon!!.qty.toString()

        requireView().findViewById<ImageButton>(R.id.subtract_ib).setOnClickListener { onSubtractClick(prepareCoupon, it) }
        requireView().findViewById<ImageButton>(R.id.add_ib).setOnClickListener { onAddClick(prepareCoupon, it) }

        requireView().findViewById<FrameLayout>(R.id.keyboard_fl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.coupon_ll).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.bottom_btn_ll).visibility = View.VISIBLE
    }

    /**
     * Quantities between 0 and minConsume are skipped. With minConsume 2, pressing from 3 gives 2
     * and then 0, and at 0 nothing changes.
     */
    private fun onSubtractClick(prepareCoupon: PrepareCouponResponseDTO, view: View) {
        usePrepareCoupon!!.apply {
            if (qty == prepareCoupon.minConsume) {
                qty = 0
            } else if (qty > 0) {
                qty--
            } else {
                return
            }
            requireView().findViewById<AppCompatTextView>(R.id.num_tv).text = qty.toString()
        }
    }

    /**
     * From 0 the quantity jumps straight to minConsume, and past that it rises by one up to
     * maxConsume.
     */
    private fun onAddClick(prepareCoupon: PrepareCouponResponseDTO, view: View) {
        usePrepareCoupon!!.apply {
            if (qty == 0) {
                qty = prepareCoupon.minConsume
            } else if (qty < prepareCoupon.maxConsume) {
                // 累计金额已达到上限时不再增加
                val bookAmount = prepareCoupon.bookAmount.multiply(qty.toBigDecimal())
                if (bookAmount >= RamStatic.session.sellingData.amount) {
                    showToast("已经满足兑换金额")
                    return
                }
                qty++
            } else {
                return
            }
            requireView().findViewById<AppCompatTextView>(R.id.num_tv).text = qty.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering on the bus lets onInputEvent receive scan results.
        registerBus()

        arguments?.apply {
            payMethodCode = getInt("payMethodCode")
            val tmpTuangouCoupons = getSerializable("tuangouCoupons")
            usePrepareCoupon = tmpTuangouCoupons as? UsePrepareCoupon
            sn = getString("sn")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_vaildate_tuangou_coupon, container, false)

    override fun onDestroyView() {
        // Resets the shared input helper when the view goes away, matching the reset done in
        // initScanning.
        ManagerApp.inputHelper.reset()
        super.onDestroyView()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // A result of type 3 puts the scanned text into the keyboard and presses Enter, so it
        // takes the same duplicate check and server verification as typed input.
        if (event.resultType == 3) {
            numberKeyboard?.setInputText(event.data)
            numberKeyboard?.handleKey(KeyEvent.KEYCODE_ENTER)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the dialog size is set again after each return to the
        // foreground.
        dialog!!.window!!.setLayout(ResourceUtil.getDimenPx(requireActivity(), R.dimen.validate_tuangou_coupon_width), ResourceUtil.getDimenPx(requireActivity(), R.dimen.validate_tuangou_coupon_height))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On Sunmi mini devices the scan icon is hidden and content_ll is shown. Elsewhere the
        // camera check decides whether the icon stays and gets a click handler.
        if (DeviceUtil.isSunmiMiniDevice()) {
            requireView().findViewById<ImageView>(R.id.scan_iv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.content_ll).visibility = View.VISIBLE
            initScanning(requireView().findViewById(R.id.content_ll))
        } else {
            ResourceUtil.checkCamera(activity as? BaseActivity, object : ResultCallback {
                override fun error(msg: String) {
                    requireView().findViewById<ImageView>(R.id.scan_iv).visibility = View.GONE
                }

                override fun success() {
                    requireView().findViewById<ImageView>(R.id.scan_iv).apply {
                        setOnClickListener { onScanClick(it) }
                    }
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<Button>(R.id.re_input_btn).setOnClickListener { onReInputClick(it) }
        requireView().findViewById<Button>(R.id.ok_to_use_btn).setOnClickListener { onOkClick(it) }

        // The keyboard is set up first so that the coupon panel, shown right away when a coupon
        // was passed in, can hide it.
        setupKeyboard()
        if (usePrepareCoupon != null) {
            showCouponInfo()
        }

        if (dialog != null) {
            dialog!!.setOnKeyListener { dialog, keyCode, event -> onDialogKey(dialog, keyCode, event) }
        }
    }

    private fun initScanning(cl: LinearLayout) {
        ManagerApp.inputHelper.reset()
    }

    /**
     * Starts the QR scanner with request code 3.
     */
    private fun onScanClick(view: View) = ActivityLauncher.startQrCodeFromFragment(this, 3)

    companion object {
        @JvmStatic
        fun newInstance(payMethodCode: Int, useCoupon: UsePrepareCoupon?, sn: String): ValidateTuangouCouponFragment {
            val fragment = ValidateTuangouCouponFragment()
            fragment.arguments = Bundle().apply {
                putInt("payMethodCode", payMethodCode)
                putSerializable("tuangouCoupons", useCoupon)
                putString("sn", sn)
            }
            return fragment
        }
    }
}

/*
 * Moves a customer's card balance to a second customer's card. The source customer comes from the
 * fragment arguments, and the target is picked through a customer selector. Both customers'
 * balances and coupon counts are shown side by side, with each coupon count fetched by its own
 * query. Confirming runs a warning dialog, an optional password check, a loading dialog, then two
 * chained requests: a card-to-card recharge and then a coupon transfer. Each outcome is posted as
 * a LoadingEvent on the Otto bus, and this fragment's subscriber prints a receipt if asked and
 * leaves the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost

import app.adapter.CustomerNavigator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.config.DeviceUtil
import app.config.RamStatic
import app.customercard.cardToCardRecharge
import app.customercard.transferCouponCardToCard
import app.customercard.queryCustomerCoupons
import app.log.PrinterManager
import app.net.ApiConfig
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.RenewCardReceiptJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.getAuthNone
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.CircleImageView
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.VolleyError
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Listens to its own views' clicks and, once registerBus has run, to LoadingEvent posts; the renew
 * flow relies on both.
 */
class CustomerRenewCardFragment : BaseFragment(), View.OnClickListener {
    /**
     * Source customer, assigned in onViewCreated from the "data" argument; touching it before then
     * throws.
     */
    private lateinit var fromCustomer: SdkCustomer
    /**
     * Coupon count of the source customer only, kept for the printed receipt; target counts are
     * shown but never stored here.
     */
    private var couponCount: Int = 0
    /**
     * Null until a customer is picked; startRenewCard and onRechargeResponse force-unwrap it.
     */
    private var toCustomer: SdkCustomer? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Timestamp from DateUtil set at each renew start, sent with the recharge request and printed
     * on the receipt.
     */
    private var requestTag: String? = null

    /**
     * Called only from the warning dialog's onResult, so the password step always follows the
     * warning.
     */
    private fun verifyPasswordAndRenew() {
        val password = fromCustomer.password
        // A null or empty password skips verification and starts the renew at once.
        if (password.isNullOrEmpty()) {
            startRenewCard()
            return
        }

        val callback = object : CustomerPasswordDialogFragment.PasswordCallback {
            override fun onConfirm() {
                startRenewCard()
            }

            // Cancelling the password dialog just drops the renew; nothing is shown or reset.
            override fun onCancel() {
            }
        }

        CustomerNavigator.showConsumeVerifyDialog(
            activity as BaseActivity?,
            fromCustomer,
            getAuthNone(),
            callback
        )
    }

    /**
     * Opens a loading dialog and chains the recharge request; the coupon transfer starts only
     * after a successful recharge response.
     */
    private fun startRenewCard() {
        requestTag = DateUtil.getNowDateTime()
        // The loading tag is the fragment tag plus a fixed path. onLoadingEvent rebuilds this
        // exact string, so both places must change together.
        val tag = tag + "auth/pad/customer/card2card/recharge/"
        loadingDialog =
            LoadingDialog.newWithTagMessage(tag, getString(R.string.renew_card_ing))
        loadingDialog!!.showInFragment(this)

        // The request gets the timestamp field, while the callbacks get the loading tag.
        cardToCardRecharge(fromCustomer, toCustomer!!.uid, requestTag!!)
            .setSuccessListener { onRechargeResponse(tag, it) }
            .setErrorListener { onRechargeError(tag, it) }
    }

    /**
     * Here the parameter requestTag shadows the field and holds the loading tag, not the
     * timestamp.
     */
    private fun onRechargeResponse(requestTag: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // Coupons move only after the recharge reports success, so a failed recharge leaves
            // the coupons with the source customer.
            transferCouponCardToCard(fromCustomer.uid, toCustomer!!.uid)
                .setSuccessListener { onTransferResponse(requestTag, it) }
                .setErrorListener { onTransferError(requestTag, it) }
        } else {
            // The server's combined error message is posted with status 2, which the code uses for
            // errors.
            postLoadingError(requestTag, data.allErrorMessage)
        }
    }

    private fun onTransferResponse(requestTag: String, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            postLoadingSuccess(requestTag)
        } else {
            postLoadingError(requestTag, data.allErrorMessage)
        }
    }

    /**
     * Network failures in either step show the same generic renew-failed message, not the Volley
     * error.
     */
    private fun onTransferError(requestTag: String, error: VolleyError) {
        postLoadingError(requestTag, getString(R.string.renew_card_fail))
    }

    private fun onRechargeError(requestTag: String, error: VolleyError) {
        postLoadingError(requestTag, getString(R.string.renew_card_fail))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_renew_card, container, false)
        return rootView
    }

    /**
     * Views are wired before showFromCustomer, and the source coupon query waits for a posted
     * runnable.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here lets onLoadingEvent receive the events posted after renew.
        registerBus()
        // Expects the key written by newInstance; a missing argument makes requireArguments throw.
        fromCustomer = requireArguments().getSerializable("data") as SdkCustomer
        // The arrow stays disabled until setToCustomer enables it.
        requireView().findViewById<AppCompatImageView>(R.id.arrow_iv).isEnabled = false
        requireView().findViewById<TextView>(R.id.back_tv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.add_to_customer_ll)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.exchange_btn)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener(this)

        showFromCustomer()
        // Posting defers the coupon query, and its loading indicator, until after the current
        // layout pass.
        rootView.post {
            refreshFromCoupons()
        }
    }

    companion object {
        /**
         * Stores the customer as a Serializable under "data", the key onViewCreated reads back.
         */
        fun newInstance(fromCustomer: SdkCustomer): CustomerRenewCardFragment {
            val result = CustomerRenewCardFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", fromCustomer)
            result.arguments = bundle
            return result
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onToCustomerPicked(customer: SdkCustomer) {
        setToCustomer(customer)
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are ignored, so double taps cannot open two pickers or two warning
        // dialogs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.back_tv -> {
                activity?.onBackPressed()
            }

            // Both the empty target slot and the exchange icon open the picker; picking again
            // replaces the current target.
            R.id.add_to_customer_ll, R.id.exchange_btn -> {
                CustomerNavigator.showCustomerLoginById(
                    activity as BaseActivity,
                    6,
                    fromCustomer.uid
                ).setCustomerSelectListener {
                    onToCustomerPicked(it)
                }
            }

            // Only the dialog's onResult continues the flow; its cancel and confirm callbacks do
            // nothing.
            R.id.ok_btn -> {
                CustomerRenewCardWarningDialog.newInstance(fromCustomer).apply {
                    setListener(object : BaseDialogFragment.DialogListener {
                        override fun onCancelled() {
                        }

                        override fun onConfirmed() {
                        }

                        override fun onResult(data: Intent?) {
                            verifyPasswordAndRenew()
                        }

                    })
                    showInFragment(this@CustomerRenewCardFragment)
                }
            }
        }
    }

    /**
     * Skips the query if the root view is gone by the time the posted runnable runs.
     */
    private fun refreshFromCoupons() {
        if (rootView == null) {
            return
        }
        queryCoupons(true, fromCustomer)
    }

    /**
     * Swaps the add placeholder for the target card, enables the arrow and OK button, and
     * pre-checks printing on every pick.
     */
    private fun setToCustomer(customer: SdkCustomer) {
        toCustomer = customer
        showToCustomer(customer)
        requireView().findViewById<LinearLayout>(R.id.add_to_customer_ll).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.to_customer_ll).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.exchange_btn).visibility =
            View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.arrow_iv).isEnabled = true
        requireView().findViewById<AppCompatButton>(R.id.ok_btn).isEnabled = true
        requireView().findViewById<ValririoCircleCheckBox>(R.id.print_cb).setIsChecked(true)

        // The target's coupon count is only displayed, because isFromCustomer is false.
        queryCoupons(false, customer)
    }

    /**
     * The boolean routes the response to the source or target coupon label.
     */
    private fun queryCoupons(isFromCustomer: Boolean, sdkCustomer: SdkCustomer) {
        showLoading()
        queryCustomerCoupons(sdkCustomer.uid)
            .setSuccessListener { onCouponsResponse(isFromCustomer, it) }
            .setErrorListener { onCouponsError(it) }
    }

    /**
     * A failed response shows the server message and leaves the previous count and couponCount
     * unchanged.
     */
    private fun onCouponsResponse(isFromCustomer: Boolean, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            // Expects result to be an array; its length is the coupon count, for example 3 coupons
            // yields 3.
            val size = (data.result as Array<*>).size
            if (isFromCustomer) {
                couponCount = size
            }
            showCouponCount(isFromCustomer, size)
        } else {
            showToast(data.allErrorMessage)
        }
        hideLoading()
    }

    private fun onCouponsError(error: VolleyError) {
        hideLoading()
        showToastRes(R.string.query_coupon_info_fail)
    }

    /**
     * Reacts only to events carrying the renew tag and a callBackCode of 1; other loading events
     * pass through untouched.
     */
    @Subscribe
    public fun onLoadingEvent(event: LoadingEvent) {
        if (event.tag == (tag + "auth/pad/customer/card2card/recharge/") && event.callBackCode == 1) {
            // Reads the checkbox at event time, so unchecking after picking a customer suppresses
            // the receipt.
            val isPrint = requireView().findViewById<ValririoCircleCheckBox>(R.id.print_cb).isChecked
            if (isPrint) {
                PrinterManager.getInstance().addJob(
                    RenewCardReceiptJob(
                        RamStatic.cashierData.loginCashier,
                        fromCustomer,
                        toCustomer,
                        couponCount,
                        requestTag
                    )
                )
            }
            // Leaves the screen, then reports RESULT_OK with no data to the caller.
            activity?.onBackPressed()
            dispatchActivityResult(Activity.RESULT_OK, null)
        }
    }

    /**
     * The loading tag and status 2 identify the event as a renew failure.
     */
    private fun postLoadingError(requestTag: String, errorMsg: String) {
        val event = LoadingEvent()
        event.tag = requestTag
        event.status = 2
        event.msg = errorMsg
        BusProvider.getInstance().post(event)
    }

    /**
     * Status 1 marks success, and the message is the localized renew-success string.
     */
    private fun postLoadingSuccess(requestTag: String) {
        val event = LoadingEvent()
        event.tag = requestTag
        event.status = 1
        event.msg = getString(R.string.renew_card_success)
        BusProvider.getInstance().post(event)
    }

    /**
     * Labels read as count plus unit, e.g. "0 " followed by str_page, and turn gray at zero.
     */
    private fun showCouponCount(isFromCustomer: Boolean, couponSize: Int) {
        if (isFromCustomer) {
            requireView().findViewById<AppCompatTextView>(R.id.from_customer_coupon_tv).text =
                "$couponSize ${getString(R.string.str_page)}"
            setBalanceColor(
                requireView().findViewById<AppCompatTextView>(R.id.from_customer_coupon_tv),
                couponSize > 0
            )
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.to_customer_coupon_tv).text =
                "$couponSize ${getString(R.string.str_page)}"
            setBalanceColor(
                requireView().findViewById<AppCompatTextView>(R.id.to_customer_coupon_tv),
                couponSize > 0
            )
        }
    }

    /**
     * Money, gift balance and points are each formatted with the currency symbol and colored by
     * sign.
     */
    private fun showFromCustomer() {
        loadCustomerPhoto(
            requireView().findViewById<CircleImageView>(R.id.from_customer_img_iv), fromCustomer.photoPath
        )
        requireView().findViewById<AppCompatTextView>(R.id.from_customer_name_tv).text =
            fromCustomer.name
        requireView().findViewById<AppCompatTextView>(R.id.from_customer_tel_tv).text =
            fromCustomer.tel
        requireView().findViewById<AppCompatTextView>(R.id.from_customer_money_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(fromCustomer.money)}"
        requireView().findViewById<AppCompatTextView>(R.id.from_customer_gift_balance_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(fromCustomer.giftMoney)}"
        requireView().findViewById<AppCompatTextView>(R.id.from_customer_point_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(fromCustomer.point)}"

        // Highlighted only when non-null and above zero, so 0.00 or a null amount shows gray.
        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.from_customer_money_tv),
            fromCustomer.money != null && fromCustomer.money.compareTo(BigDecimal.ZERO) > 0
        )
        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.from_customer_gift_balance_tv),
            fromCustomer.giftMoney != null && fromCustomer.giftMoney.compareTo(BigDecimal.ZERO) > 0
        )
        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.from_customer_point_tv),
            fromCustomer.point != null && fromCustomer.point.compareTo(BigDecimal.ZERO) > 0
        )
    }

    /**
     * Colors come from theme attributes resolved against the activity, so they follow the active
     * theme.
     */
    private fun setBalanceColor(tv: TextView, isEnable: Boolean) {
        if (isEnable) {
            tv.setTextColor(ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.mainColor))
        } else {
            tv.setTextColor(ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.gray03))
        }
    }

    private fun showToCustomer(toSdkCustomer: SdkCustomer) {
        loadCustomerPhoto(
            requireView().findViewById<CircleImageView>(R.id.to_customer_img_iv),
            toSdkCustomer.photoPath
        )
        requireView().findViewById<AppCompatTextView>(R.id.to_customer_name_tv).text =
            toSdkCustomer.name
        requireView().findViewById<AppCompatTextView>(R.id.to_customer_tel_tv).text =
            toSdkCustomer.tel
        requireView().findViewById<AppCompatTextView>(R.id.to_customer_money_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(toSdkCustomer.money)}"
        requireView().findViewById<AppCompatTextView>(R.id.to_customer_gift_balance_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(toSdkCustomer.giftMoney)}"
        requireView().findViewById<AppCompatTextView>(R.id.to_customer_point_tv).text =
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(toSdkCustomer.point)}"

        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.to_customer_money_tv),
            toSdkCustomer.money != null && toSdkCustomer.money.compareTo(BigDecimal.ZERO) > 0
        )
        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.to_customer_gift_balance_tv),
            toSdkCustomer.giftMoney != null && toSdkCustomer.giftMoney.compareTo(BigDecimal.ZERO) > 0
        )
        setBalanceColor(
            requireView().findViewById<AppCompatTextView>(R.id.to_customer_point_tv),
            toSdkCustomer.point != null && toSdkCustomer.point.compareTo(BigDecimal.ZERO) > 0
        )
    }

    /**
     * Relative photo paths are appended to the store image base URL.
     */
    private fun loadCustomerPhoto(imageView: CircleImageView, photoPath: String?) {
        // An empty path passes a null URL, so the view falls back to the default image.
        if (photoPath.isNullOrEmpty()) {
            imageView.setImageUrl(
                null,
                ManagerApp.getImageLoader()
            )
        } else {
            imageView.setImageUrl(
                ApiConfig.storeImgUrl + photoPath,
                ManagerApp.getImageLoader()
            )
        }
        // Default and error images are set after the URL on both branches.
        imageView.setDefaultImageResId(R.drawable.ic_customer_img_big_new)
        imageView.setErrorImageResId(R.drawable.ic_customer_img_big_new)
    }
}

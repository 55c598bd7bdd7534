/*
 * Runs the sale of promotion coupons at the point of sale. Subclasses fill the selected-coupon
 * list and call showPayDialog, which stores the chosen pay method, guiders and print flag, then
 * starts payment. Payment takes one of several paths by pay-method code: external payment
 * equipment (its result returns through onActivityResult), an EvmeFenUtils charge, an online scan
 * flow, or direct activation. The paths that succeed all reach activatePromotionCoupons, which
 * sends a grouped activation request under the buy-coupon tag. Replies and loading-dialog events
 * arrive on the Otto bus in onHttpRespond and onLoadingEvent, which finish the purchase, print
 * slips or cancel an online payment, using the paymentId, payMethod, totalAmount and scanCode set
 * earlier.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import cn.valririo.www.valririo_pos_android_new.activity.customer.EmptyDialogListener
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.jalsazo.CustomerApi
import app.jalsazo.OnlinePayApi
import com.squareup.otto.Subscribe
import app.callback.ResultCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult
import cn.valririo.www.hardware.printer.oject.CouponSlipPrinter
import cn.valririo.www.hardware.printer.oject.NullPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopPayFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.BatchActivePromotionCouponCode
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.Request
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.CustomPayMethodAssignCashierDao
import app.adyen.PaymentEquipmentLauncher
import flags.AppFlags
import java.math.BigDecimal
import log.Logger2
import app.net.ApiConfig
import app.callback.ApiRequest
import app.response.EvmeFenUtils
import app.log.PrinterManager
import app.ui.ResourceUtil
import app.valririo.ui.handleTypeDialog
import app.valririo.ui.handleTypeToast
import app.valririo.ui.handleActivityPayResult
import app.valririo.ui.showActivityError
import app.valririo.ui.showActivitySuccess

/**
 * Open so subclasses can supply the coupon-selection screen and react to a finished purchase
 * through onBuyFinished.
 */
open class CouponSaleBaseActivity : BaseActivity() {
    private val TAG_BUY_COUPON = "buyCoupon"
    private val TAG_ONLINE_PAY_CANCEL = "onlinePayCancel"
    /**
     * Holds either the buy-coupon dialog or, after the user cancels, the online-pay-cancel dialog
     * that replaces it.
     */
    private var loadingDialog: LoadingDialog? = null
    private var scanCode: String? = null
    private var payMethod: SdkCustomerPayMethod? = null
    private var totalAmount: BigDecimal? = null
    /**
     * Identifies one payment attempt. It is regenerated in startPayment and again after a
     * confirmed cancel, so a retry never reuses a cancelled id.
     */
    private var paymentId: Long = 0L
    private var guiders: MutableList<SdkGuider>? = null
    /**
     * Starts as true and is overwritten by the print choice returned from the pay dialog.
     */
    private var printReceipt: Boolean = true
    private val selectedCouponList: ArrayList<SdkPromotionCoupon> = ArrayList()
    /**
     * A copy of the logged-in cashier taken when the activity is built; setCashier replaces it
     * once another cashier authorizes a restricted pay method.
     */
    private var cashier: SdkCashier? = RamStatic.cashierData?.loginCashier?.deepCopy()

    private fun showLoadingDialog(code: Int, payMethod: SdkCustomerPayMethod?) {
        var type = 0
        // Dialog type 1 is used for codes 11 and 13 and for general open pay. onHttpRespond uses
        // the same condition to route replies through handleActivityPayResult when enableZeroPrice
        // is on.
        if (code == 11 || code == 13 || (payMethod != null && payMethod.isGeneralOpenPay)) {
            type = 1
        }

        // Keeps a second dialog from stacking when activation is retried, for example after
        // cashier authorization.
        if (loadingDialog?.isShown == true) return

        loadingDialog = LoadingDialog.newWithType(TAG + TAG_BUY_COUPON, ResourceUtil.getStringRes(R.string.buy_coupon), type)
        loadingDialog!!.showInActivity(this)
    }

    private fun showBuySuccess() {
        showActivitySuccess(TAG + TAG_BUY_COUPON, R.string.buy_coupon_success)
    }

    /**
     * Maps the payment reported by the equipment back to a known pay method by code, and the first
     * match wins. A null payment or an unknown code leaves payMethod as it was.
     */
    private fun applyTicketPayMethod(payment: SdkTicketPayment?) {
        if (payment != null) {
            val code = payment.getPayMethodCode()
            for (method in RamStatic.sdkPayMethods) {
                if (code == method.code) {
                    payMethod = method
                    Logger2.debug("chl", " sdkCustomerPayMethod name = ${payMethod!!.name}")
                    return
                }
            }
        }
    }

    /**
     * Requires payMethod to be set already, which showPayDialog does. For an excluded code, the
     * equipment path runs only when HAS_THIRD_PARTY_PAY is on and the amount is above zero. An
     * amount of 0.00 shows a warning and stops. With the flag off, excluded codes fall through to
     * the checks below.
     */
    private fun startPayment(totalAmount: BigDecimal) {
        // A fresh id for every attempt; the equipment, the online pay calls and the third-party
        // report all use it.
        paymentId = AmountUtils.generateLongId()
        val code = payMethod!!.code
        this.totalAmount = totalAmount
        if (RamStatic.excludedPayCodes.contains(code)) {
            if (AppFlags.HAS_THIRD_PARTY_PAY) {
                if (totalAmount.compareTo(BigDecimal.ZERO) > 0) {
                    PaymentEquipmentLauncher.launch(
                            context,
                            paymentId.toString(),
                            totalAmount,
                            payMethod,
                            null,
                            null
                    )
                    return
                } else {
                    showToastRes(R.string.online_pay_more_than_zero_warn)
                    return
                }
            }
        }
        // Codes matched by isUnionPayErrorCode are charged through EvmeFenUtils first;
        // activation starts only after that charge succeeds.
        if (EvmeFenUtils.isUnionPayErrorCode(code)) {
            payWithThirdParty(totalAmount)
        } else {
            payWithMethod(null)
        }
    }

    /**
     * A missing pay config returns without any message or loading state. On success the same
     * paymentId carries into activation through payWithMethod(null).
     */
    private fun payWithThirdParty(totalAmount: BigDecimal) {
        val pm = payMethod!!
        val payConfig = EvmeFenUtils.getPayConfig(pm.code)
        if (payConfig == null) return
        setLoadingCancelable(true)
        EvmeFenUtils.startPay(totalAmount, paymentId, payConfig, object : ResultCallback {
            override fun success() {
                hideLoading()
                showToastRes(R.string.pay_success)
                payWithMethod(null)
            }

            override fun error(msg: String) {
                hideLoading()
                if (TextUtils.isEmpty(msg)) {
                    showToastRes(R.string.online_pay_fail)
                } else {
                    showToast(msg)
                }
            }
        })
    }

    private fun payWithMethod(code: String?) {
        // Online payment without a scanned code first asks the scanner for one
        if (payMethod!!.isOnlinePayExcludeFacePay && StringUtil2.isEmpty(code)) {
            // Request code 12356 is matched in onActivityResult, which calls this method again
            // with the scanned code.
            startActivityForResult(Intent(context, WaitOnlinePayScannerActivity::class.java), 12356)
        } else {
            if (payMethod!!.isGroupPay) {
                // Group pay swaps payMethod for the merged method before activation, so later
                // reads of payMethod see the merged one. On error it only shows a toast and
                // activation does not run.
                RamStatic.fetchMergedPayMethod(code, object : SdkCustomerPayMethod.PayMethodMergeSettingListener {
                    override fun success(payMethod: SdkCustomerPayMethod) {
                        this@CouponSaleBaseActivity.payMethod = payMethod
                        activatePromotionCoupons(payMethod, code)
                    }

                    override fun error(msg: String) {
                        showToast(msg)
                    }
                })
            } else {
                activatePromotionCoupons(payMethod!!, code)
            }
        }
    }

    /**
     * Runs once the buy-coupon loading dialog reports completion. It records the sale in
     * cashierData, queues printing, calls the subclass hook and then reports the payment to
     * CustomerApi with the same paymentId.
     */
    private fun submitCouponPurchase() {
        RamStatic.cashierData.buyCoupon(totalAmount, payMethod)
        if (printReceipt) {
            // The print job gets its own list, so changes to the selection after this point do not
            // change the slip.
            val couponList = ArrayList<SdkPromotionCoupon>().apply {
                addAll(selectedCouponList)
            }
            val cashier = RamStatic.cashierData.loginCashier.deepCopy()
            val printer = CouponSlipPrinter(couponList, cashier, payMethod!!.displayName)
            PrinterManager.getInstance().addPrintJob(printer)
        } else {
            val code = payMethod!!.code
            // With printing turned off, only pay-method code 1 still queues a NullPrinter job.
            if (code != null && code == 1) {
                PrinterManager.getInstance().addPrintJob(NullPrinter.getInstance())
            }
        }
        this.onBuyFinished()
        CustomerApi.payByThirdParty(totalAmount, payMethod, paymentId, "\u8d2d\u4e70\u793c\u5238")
    }

    /**
     * Must run before paymentId is regenerated, since both cancel calls name the attempt being
     * cancelled. enableZeroPrice picks the request form that also sends the pay-method code.
     */
    private fun reportOnlinePayCancel() {
        if (AppSettings.enableZeroPrice) {
            OnlinePayApi.cancelPaymentRequest(null, paymentId, payMethod!!.code, TAG)
        } else {
            OnlinePayApi.cancelOnlinePay(paymentId, null, TAG)
        }
    }

    /**
     * Called after the sale is recorded and printing is queued, before the third-party payment
     * report.
     */
    protected open fun onBuyFinished() {
    }

    /**
     * Builds the activation body from the selected coupons. For example, coupons A and B with uid
     * 5 at price 10, plus C with uid 5 at price 8, form two groups: {A, B} and {C}. HashMap
     * iteration means group order is not fixed. customerUid falls back to 0 without a customer,
     * guiderUid is the first guider's uid or 0, and buyOrderNo is CODE plus the compact time in
     * milliseconds.
     */
    private fun buildActivateRequest(): BatchActivePromotionCouponCode {
        // Coupons are grouped by uid and current price
        val groupMap = HashMap<String, ArrayList<SdkPromotionCoupon>>()
        val couponCount = selectedCouponList.size
        for (index in 0 until couponCount) {
            val coupon = selectedCouponList[index]
            val key = "${coupon.uid}|${AmountUtils.formatDefault(coupon.curPrice)}"
            var group = groupMap[key]
            if (group == null) {
                group = ArrayList(1)
                group.add(coupon)
                groupMap[key] = group
            } else {
                group.add(coupon)
            }
        }

        val activeCodeGroupsList = ArrayList<BatchActivePromotionCouponCode.ActiveCodeGroups>()
        for (group in groupMap.values) {
            // The group key holds only uid and current price, so the group's sellPrice comes from
            // its first coupon. A null curPrice or sellingPrice is sent as zero.
            val promotionCoupon = group[0]
            val groups = BatchActivePromotionCouponCode.ActiveCodeGroups().apply {
                promotionCouponUid = promotionCoupon.uid
                realSellPrice = promotionCoupon.curPrice ?: BigDecimal.ZERO
                sellPrice = promotionCoupon.sellingPrice ?: BigDecimal.ZERO
                activeCouponCodes = ArrayList(group.size)
                for (coupon in group) {
                    activeCouponCodes.add(
                        BatchActivePromotionCouponCode.ActiveCouponCodes().apply {
                            couponCodeId = coupon.promotionCouponCodeId
                            couponCode = coupon.promotionCouponCode
                        }
                    )
                }
            }
            activeCodeGroupsList.add(groups)
        }

        return BatchActivePromotionCouponCode().apply {
            buyOrderNo = "CODE${DateUtil.getCompactMillis()}"
            customerUid = RamStatic.session.sellingData.customer?.uid ?: 0L
            payMethodCode = payMethod!!.code
            totalAmount = this@CouponSaleBaseActivity.totalAmount
            guiderUid = if (guiders.isNullOrEmpty()) 0L else guiders!![0].uid
            activeCodeGroups = activeCodeGroupsList
        }
    }

    /**
     * First checks whether the current cashier may use this pay method. If not, an auth dialog
     * runs, and on success it stores the authorizing cashier and calls this method again;
     * cancelling drops the purchase silently. It then sends one of three requests, all tagged with
     * requestTag so onHttpRespond picks up the reply: OnlinePayApi when enableZeroPrice is on
     * (this path returns early and adds nothing to the queue), PosScanClient for other online pay,
     * and the direct activation endpoint otherwise.
     */
    private fun activatePromotionCoupons(payMethod: SdkCustomerPayMethod, onlineCode: String?) {
        val payMethodCode = payMethod.code
        if (!CustomPayMethodAssignCashierDao.instance.isCashierAllowed(payMethodCode, cashier)) {
            val authDialog = AuthDialogFragment.newInstanceWithMsg(
                -1L,
                getString(
                    R.string.current_cashier_not_allow_payment,
                    payMethod.displayName
                ), getString(
                    R.string.the_way_cashier_payment_auth
                )
            )
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    setCashier(cashier)
                    activatePromotionCoupons(payMethod, onlineCode)
                }

                override fun onCancel() {}
            })
            authDialog.showInActivity(this)
            return
        }
        val requestTag = TAG + TAG_BUY_COUPON
        // A new map copied from the defaults, so adding the activation body leaves
        // ApiConfig.defaultParams unchanged.
        val params = HashMap(ApiConfig.defaultParams)
        params["batchActivePromotionCouponCodeDto"] = buildActivateRequest()

        var apiName = payMethod.apiName
        // Code 13 is sent with the WeChat pay name
        if (payMethodCode == 13) {
            apiName = "微信"
        }

        val request: Request<*> = if (payMethod.isOnlinePayExcludeFacePay) {
            if (payMethod.isGeneralOpenPay) {
                // Runs after the code 13 override, so general open pay sends its own name even for
                // code 13. apiName is read only by the PosScanClient request.
                apiName = payMethod.name
            }
            if (AppSettings.enableZeroPrice) {
                val extraData = JsonUtil.getGson().toJson(params)
                val policy = ApiRequest.queryRetryPolicy()
                // The activation parameters travel as JSON in extraData, with the same business
                // type that the PosScanClient request uses.
                OnlinePayApi.onlinePay(paymentId, onlineCode, totalAmount, payMethodCode, null, "batchactivatepromotioncouponcode", extraData, null, requestTag, policy)
                addHandlerTag(requestTag)
                showLoadingDialog(payMethodCode, payMethod)
                return
            }
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
            Logger2.debug("chl", "online url = $url")
            val postParams = HashMap(ApiConfig.defaultParams)
            postParams["totalAmount"] = totalAmount
            postParams["paymentId"] = "$paymentId"
            postParams["paymethod"] = apiName
            postParams["code"] = onlineCode
            postParams["extraData"] = JsonUtil.getGson().toJson(params)
            postParams["businessType"] = "batchactivatepromotioncouponcode"
            // A local copy lets the null check smart-cast the mutable property.
            val cashier = this.cashier
            if (cashier != null) {
                postParams["cashierNumber"] = cashier.jobNumber
            }
            postParams["remark"] = ClickGuard.getRemark()
            ApiRequest<Any?>(url, postParams, null, requestTag).apply {
                // Online pay uses the pay retry policy; direct activation below uses the default
                // policy.
                setRetryPolicy(ApiRequest.payRetryPolicy())
            }
        } else {
            val url = ApiConfig.buildUrl("auth/promotioncoupon/batchActivePromotionCouponCode")
            Logger2.debug("chl", "other url = $url")
            ApiRequest<Any?>(url, params, null, requestTag).apply {
                setRetryPolicy(ApiRequest.defaultRetryPolicy())
            }
        }
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(requestTag)
        showLoadingDialog(payMethodCode, payMethod)
    }

    /**
     * The dialog is pre-filled with the last pay method, guiders and print flag, so reopening it
     * keeps earlier choices. Confirming stores them and starts payment with the amount given here.
     */
    protected fun showPayDialog(totalAmount: BigDecimal) {
        val payDialog = PopPayFragment.newInstance(
            totalAmount,
            payMethod,
            guiders,
            printReceipt
        )
        payDialog.setOnDataGetListener(object : PopPayFragment.OnDataGetListener {
            override fun onDataGet(payMethod: SdkCustomerPayMethod, guiders: MutableList<SdkGuider>?, isPrint: Boolean) {
                this@CouponSaleBaseActivity.payMethod = payMethod
                this@CouponSaleBaseActivity.guiders = guiders
                printReceipt = isPrint
                startPayment(totalAmount)
            }
        })
        addFragment(payDialog)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Result of the online pay scanner
            requestCode == 12356 && resultCode == RESULT_OK -> {
                scanCode = data!!.getStringExtra("code")
                payWithMethod(scanCode)
            }
            // Result of the payment equipment
            requestCode == 16841 -> {
                Logger2.debug("resultCode = $resultCode")
                // A null Intent returns with no message. A payResult count of 0 with RESULT_OK is
                // treated as success: it adopts the pay method the equipment reports and activates
                // without a scan code. Otherwise it shows the result code or a generic failure.
                val payResult = (data ?: return).getSerializableExtra("payResultData") as ThirdPayResult
                if (RESULT_OK == resultCode) {
                    if (payResult.count == 0) {
                        showToastRes(R.string.pay_success)
                        val payment = data.getSerializableExtra("pay_type") as? SdkTicketPayment
                        applyTicketPayMethod(payment)
                        payWithMethod(null)
                    } else if (payResult.code != null) {
                        showToast(payResult.code)
                    } else {
                        showToastRes(R.string.pay_fail)
                    }
                } else {
                    showToast(payResult.code)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets the @Subscribe methods below receive bus events.
        this.registerBus()
    }

    @Subscribe
    open fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Replies are handled only for tags this activity has added with addHandlerTag.
        if (requestTags.contains(tag)) {
            if (data.isSuccess) {
                if (tag == TAG + TAG_BUY_COUPON) {
                    val code: Int = payMethod!!.code
                    // Same condition as in showLoadingDialog. These online replies go through
                    // handleActivityPayResult using the scanned code, while other methods show
                    // success straight away.
                    if (AppSettings.enableZeroPrice && (code == 11 || code == 13 || payMethod!!.isGeneralOpenPay)) {
                        handleActivityPayResult(data, tag, handleTypeToast, scanCode!!,
                            { showBuySuccess() }, { })
                    } else {
                        showActivitySuccess(TAG + TAG_BUY_COUPON, R.string.buy_coupon_success)
                    }
                } else if (tag == TAG + TAG_ONLINE_PAY_CANCEL) {
                    // The cancel tag is removed after its first reply, so a repeated reply is
                    // ignored.
                    requestTags.remove(tag)
                    if (AppSettings.enableZeroPrice) {
                        handleActivityPayResult(data, tag, handleTypeDialog, scanCode!!,
                            { showBuySuccess() }, { })
                    } else {
                        val cancelResult = data.result as SdkOnlinePayCancelResult
                        Logger2.debug("cancelResult = $cancelResult")
                        val loadingEvent = LoadingEvent()
                        // A cancel that finds the payment already made counts as a purchase:
                        // status 3 means already paid, and status 1 means cancelled. Both go to
                        // the cancel dialog through the bus with a message.
                        if (cancelResult.isPayed) {
                            showActivitySuccess(TAG + TAG_BUY_COUPON, R.string.buy_coupon_success)
                            if (loadingDialog != null) {
                                loadingEvent.setTag(tag)
                                loadingEvent.setStatus(3)
                                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_success_already))
                            }
                        } else if (loadingDialog != null) {
                            loadingEvent.setTag(tag)
                            loadingEvent.setStatus(1)
                            loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_cancel_already))
                        }
                        // The event is posted even when no dialog exists; its tag is then unset,
                        // and onLoadingEvent ignores it.
                        BusProvider.getInstance().post(loadingEvent)
                    }
                }
            } else {
                // Network failures close the loading dialog and show a warning dialog, or only a
                // toast when the activity is not active. Server errors go to showActivityError
                // with every error message.
                if (data.volleyError != null) {
                    hideLoading()
                    loadingDialog!!.dismissAllowingStateLoss()
                    if (isActive) {
                        val netWarningDialogFragment = NetWarningDialogFragment
                            .newInstance()
                        netWarningDialogFragment.setListener(EmptyDialogListener())
                        netWarningDialogFragment.showInActivity(this)
                    } else {
                        showToastRes(R.string.net_error_warning)
                    }
                    return
                }
                showActivityError(tag, data.allErrorMessage)
            }
        }
    }

    /**
     * Buy-coupon events either finish the purchase (callBackCode 1) or start a user cancel
     * (actionCode 1). The cancel path drops queued buy requests, shows the cancel dialog, reports
     * the cancel and tracks the cancel tag.
     */
    @Subscribe
    open fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        if (tag == TAG + TAG_BUY_COUPON) {
            if (event.callBackCode == 1) {
                submitCouponPurchase()
            } else if (event.actionCode == 1) {
                ManagerApp.getRequestQueue().cancelAll(TAG + TAG_BUY_COUPON)
                loadingDialog = LoadingDialog.newWithTagMessage(TAG + TAG_ONLINE_PAY_CANCEL, ResourceUtil.getStringRes(R.string.cancel))
                loadingDialog!!.showInActivity(this)
                reportOnlinePayCancel()
                addHandlerTag(TAG + TAG_ONLINE_PAY_CANCEL)
            }
        } else if (tag == TAG + TAG_ONLINE_PAY_CANCEL) {
            Logger2.debug("TAG_ONLINE_PAY_CANCEL = $event")
            if (event.callBackCode == 1) {
                // After a confirmed cancel the next attempt gets a new paymentId.
                paymentId = AmountUtils.generateLongId()
            }
        }
    }

    /**
     * Coupons match by promotionCouponCode through Kotlin ==, so two coupons that both have a null
     * code count as equal.
     */
    protected fun containsCoupon(coupon: SdkPromotionCoupon): Boolean {
        val couponCount = selectedCouponList.size
        var contains = false
        for (index in 0 until couponCount) {
            if (coupon.promotionCouponCode == selectedCouponList[index].promotionCouponCode) {
                contains = true
                break
            }
        }
        return contains
    }

    /**
     * Removes only the first coupon whose code matches; other entries with the same code stay.
     */
    protected fun removeCoupon(coupon: SdkPromotionCoupon) {
        val size = selectedCouponList.size
        var targetIndex = -1
        for (index in 0 until size) {
            if (coupon.promotionCouponCode == selectedCouponList[index].promotionCouponCode) {
                targetIndex = index
                break
            }
        }
        if (targetIndex > -1) {
            selectedCouponList.removeAt(targetIndex)
        }
    }

    /**
     * Counts only coupons that have a current price and an empty reason. For example, coupons
     * priced 10, 5 with a reason, and null give count 1 and the currency symbol followed by the
     * formatted 10.
     */
    protected fun buildSubtotalText(resId: Int): String {
        var priceSum = BigDecimal.ZERO
        var couponNum = 0
        val sum = selectedCouponList.size
        for (index in 0 until sum) {
            val coupon = selectedCouponList.get(index)
            if (coupon.curPrice != null && TextUtils.isEmpty(coupon.reason)) {
                priceSum = priceSum.add(coupon.curPrice)
                couponNum++
            }
        }

        return getString(
            resId,
            couponNum.toString(),
            "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(priceSum)}"
        )
    }

    /**
     * Keeps the first ten characters of each value, turns dashes into dots and joins the two with
     * " - ". Either value being null or empty gives an empty string, and each non-empty value must
     * have at least ten characters.
     */
    protected fun formatDateRange(start: String?, end: String?): String {
        return if (start == null || start.isEmpty() || end == null || end.isEmpty()) {
            ""
        } else {
            "${start.substring(0, 10).replace("-", ".")} - ${end.substring(0, 10).replace("-", ".")}"
        }
    }

    protected fun getSubtotalText(): String {
        return buildSubtotalText(R.string.coupon_selected_subtotal)
    }

    /**
     * Returns the live list rather than a copy, so callers' changes alter what is priced,
     * activated and printed.
     */
    protected fun getSelectedCouponList(): ArrayList<SdkPromotionCoupon> {
        return selectedCouponList
    }

    /**
     * Called after authorization; the next cashier check in activatePromotionCoupons reads the
     * cashier set here.
     */
    fun setCashier(cashier: SdkCashier?) {
        this.cashier = cashier
    }

}

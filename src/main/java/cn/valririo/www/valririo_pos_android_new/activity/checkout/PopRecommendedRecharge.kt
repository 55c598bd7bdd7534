/*
 * Shows a recharge rule for the current session customer, with its amount, gift amount and gift
 * points, and lets the cashier pick a pay method and guiders before recharging. A button press
 * generates a recharge id and sends the payment down one of several routes: a hardware device
 * (optionally validated on the server first), a third-party driven payment, an online scan or
 * open-pay request, or the plain recharge endpoint. Every server call is enqueued under a tag
 * built from requestTag and registered with addHandlerTag, so the Otto-subscribed onHttpRespond
 * and onLoadingEvent can tell which step answered. After a successful recharge the flow continues
 * through the gift check, an optional shopping-card query, local balance update and receipt
 * printing, a customer refresh, and finally the success dialog. Shared mutable state (rechargeId,
 * sdkCustomerPayMethod, authCode, needLoading, guiders, dateTime) carries each step's result into
 * the next, so these methods depend on being called in that order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.squareup.otto.Subscribe
import app.callback.ResultCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PaymentResult as PayResultData
import cn.valririo.www.hardware.printer.oject.NullPrinter
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ChargeRule
import cn.valririo.www.mo.CommissionRuleSourceType
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterBouquetGridviewCtgBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopRecommendedRechargeBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DeviceIdUtil
import app.config.DeviceUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkShoppingCard
import cn.valririo.www.vo.SdkTicketPayment
import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings
import app.config.RamStatic
import app.adyen.PaymentEquipmentLauncher
import app.log.AppLogger
import app.log.PrinterManager
import flags.AppFlags
import log.Logger2
import app.adapter.CustomerNavigator
import app.jalsazo.CustomerApi
import app.jalsazo.OnlinePayApi
import app.response.EvmeFenUtils
import app.ui.ResourceUtil
import app.db.ChargeRuleGiftItemDao
import app.db.CustomPayMethodAssignCashierDao
import app.db.ShoppingCardRuleDao
import app.valririo.ui.handleFragmentPayResult
import app.valririo.ui.showFragmentError
import app.valririo.ui.showFragmentSuccess
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * 推荐充值弹框
 * 
 * 功能：按充值规则充值，用户可选择支付方式完成充值
 */
class PopRecommendedRecharge(
    internal val rule: ChargeRule,
    private val sellAmount: BigDecimal
) : BaseFragment() {

    /**
     * Assigned in onCreateView; every method that touches views or sets listeners relies on
     * onCreateView having run first.
     */
    private lateinit var binding: PopRecommendedRechargeBinding
    /**
     * Method being charged right now. doRecharge sets it from the grid selection, payWithCode may
     * swap in the merged group-pay method, and selectPayMethodFromTicket may replace it after a
     * device payment. Later steps dereference it with !!, so they must run after doRecharge.
     */
    internal var sdkCustomerPayMethod: SdkCustomerPayMethod? = null
    /**
     * Grid data source, filled once by initPayMethodList and read by PayMethodAdapter and
     * doRecharge.
     */
    internal val displayPayMethods = ArrayList<SdkCustomerPayMethod>(10)
    /**
     * Position in displayPayMethods; the initial 0 preselects the first listed method. The grid
     * click listener updates it and doRecharge reads it.
     */
    internal var selectedIndex = 0

    /**
     * Sent as uid in the recharge params and as paymentId in unified pay. doRecharge makes a new
     * one on every press, and the error branch and cancel callback code 1 also replace it, so a
     * retry does not reuse an id the server has already seen.
     */
    internal var rechargeId: Long = 0
    /**
     * Payment code from the scanner activity or from an onPayAgain retry. It is cleared after
     * device or third-party success so those flows send no code.
     */
    internal var authCode: String? = null
    /**
     * Starts as a copy of the logged-in cashier and is replaced by whichever cashier passes the
     * auth dialog in payByMethod. Only its jobNumber is sent, as cashierNumber, in unified pay.
     */
    internal var saveCashier: SdkCashier? = RamStatic.cashierData.loginCashier.deepCopy()
    /**
     * Created by showRechargeLoading or by the cancel flow in onLoadingEvent, which dismisses the
     * current one and shows a new one under the onlinePayCancel tag.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Checked at the end of payByMethod to decide whether to show the recharge loading dialog;
     * payWithCodeNoLoading sets it to false and most other entry points reset it to true.
     */
    internal var needLoading = true
    /**
     * Passed as the last argument of LoadingDialog.newInstance in showRechargeLoading.
     */
    private val loadingTimeout = 10
    /**
     * Stamped by buildRechargeParams and later printed on the receipt by recordRecharge. When the
     * validate request and the recharge request both build params, the later stamp wins.
     */
    private var dateTime = ""
    /**
     * Read once when the fragment is constructed; customer uid in params, searches and the receipt
     * all come from this reference.
     */
    private val customer = RamStatic.session.sellingData.customer
    /**
     * Guiders chosen in the selector popup. buildRechargeParams sends them and the receipt job
     * prints them.
     */
    private val guiders = ArrayList<SdkGuider>()

    /**init payment method list*/
    private fun initPayMethodList() {
        // Fills displayPayMethods for checkout, passing the rule's own paymethods so the helper
        // can take them into account.
        RamStatic.getCheckoutPayMethods(BigDecimal.ONE, displayPayMethods, true, rule.paymethods)
        // Probe object carrying only code 2. indexOf finds it only if SdkCustomerPayMethod.equals
        // treats it as equal to a listed method, and only the first such entry is removed.
        val ytkPayMethod = SdkCustomerPayMethod().apply { code = 2 }
        val ytIndex = displayPayMethods.indexOf(ytkPayMethod)
        if (ytIndex >= 0) {
            displayPayMethods.removeAt(ytIndex)
        }

        // A new adapter is attached on each call; it reads displayPayMethods and selectedIndex
        // live, so no data is copied into it.
        val payMethodAdapter = PayMethodAdapter()
        binding.payMethodGv.adapter = payMethodAdapter
        // Taps only move selectedIndex and redraw; nothing is charged until the OK button calls
        // doRecharge.
        binding.payMethodGv.setOnItemClickListener { parent, view, position, id ->
            selectedIndex = position
            // Forces getView to run again so each cell's activated state is recomputed against the
            // new selectedIndex.
            payMethodAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 绑定规则信息到视图
     */
    private fun bindRuleViews() {
        // 规则名称
        binding.ruleNameTv.text = rule.ruleName

        // 充值金额
        binding.requireAmountTv.text = "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(rule.requireAmount)}"

        // 赠送金额
        if (rule.giftAmount > BigDecimal.ZERO) {
            // The gift amount row is shown only for a strictly positive amount; zero or negative
            // hides it.
            binding.giftAmountLl.visibility = View.VISIBLE
            binding.giftAmountTv.text = "${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(rule.giftAmount)}"
        } else {
            binding.giftAmountLl.visibility = View.GONE
        }

        // 赠送积分
        if (rule.giftPoint > BigDecimal.ZERO) {
            binding.giftPointLl.visibility = View.VISIBLE
            // The gift_point string resource is formatted with an empty argument and used only as
            // the label; the number goes into giftPointTv.
            binding.giftPointLabelTv.text = getString(R.string.gift_point, "")
            binding.giftPointTv.text = AmountUtils.formatDefault(rule.giftPoint)
        } else {
            binding.giftPointLl.visibility = View.GONE
        }

        // 取消按钮
        binding.closeIb.setOnClickListener {
            // The close button and the cancel button both just pop this fragment through the
            // activity's back handling.
            requireActivity().onBackPressed()
        }
        
        binding.cancelBtn.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // 确认充值按钮
        binding.okBtn.setOnClickListener {
            // Starts the whole payment flow with the currently selected pay method.
            doRecharge()
        }

        // 自定义充值按钮
        binding.customRechargeBtn.setOnClickListener {
            // Pops this popup first, then opens the free-amount recharge screen for the same
            // customer. The text is prefilled with the constructor's sellAmount, which is read
            // only here.
            requireActivity().onBackPressed()
            val baseActivity = requireActivity() as BaseActivity
            CustomerNavigator.showCustomerRechargeWithText(baseActivity, customer, null, AmountUtils.formatDefault(sellAmount))
        }

        // 导购员选择
        binding.guiderLl.setOnClickListener {
            // The selector gets a copy of the current guiders, so its edits do not touch guiders
            // until the listener below replaces them.
            val guidersTemp = ArrayList<SdkGuider>(1)
            if (ListUtil.isNotEmpty(guiders)) {
                guidersTemp.addAll(guiders)
            }
            // The second argument is the inverse of AppSettings.enableMultiGuider.
            val popupGuiderSelector = PopupGuiderSelector.newInstance(guidersTemp, !AppSettings.enableMultiGuider)
            // The selection replaces guiders entirely, and an empty selection clears the label.
            popupGuiderSelector.setOnGuiderSelectedListener { guidersSelected ->
                guiders.clear()
                guiders.addAll(guidersSelected)
                if (ListUtil.isNotEmpty(guidersSelected)) {
                    val sb = StringBuilder(32)
                    for (guider in guidersSelected) {
                        // Each guider adds "name(jobNumber), ". The last two characters are
                        // trimmed afterwards, so two guiders Ann/07 and Bo/12 show as "Ann(07),
                        // Bo12" with brackets, i.e. "Ann(07), Bo(12)".
                        sb.append(guider.name)
                            .append("(").append(guider.jobNumber).append(")")
                            .append(',')
                            .append(" ")
                    }
                    // Strips the trailing comma and space left by the loop; this only runs when at
                    // least one guider was appended, so the length is at least 2.
                    sb.delete(sb.length - 2, sb.length)
                    binding.guiderTv.text = sb.toString()
                } else {
                    binding.guiderTv.text = ""
                }
            }
            val baseActivity = requireActivity() as BaseActivity
            // The selector is shown as a fragment added by the hosting BaseActivity, which is why
            // the activity is cast here.
            baseActivity.addFragment(popupGuiderSelector)
        }
    }

    /**
     * Picks the method, generates the recharge id, rejects a zero amount, then routes by pay code.
     * Excluded codes go to device payment, union-pay error codes go to the third-party driver, and
     * everything else goes to payWithCode with loading enabled.
     */
    private fun doRecharge() {
        sdkCustomerPayMethod = displayPayMethods[selectedIndex]
        // A fresh id is generated on each press, even when the zero-amount check below then stops
        // the flow.
        rechargeId = AmountUtils.generateLongId()

        // compareTo is used rather than equals, so 0, 0.0 and 0.00 are all caught regardless of
        // scale.
        if (rule.requireAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.please_input_recharge_money)
            return
        }

        val payCode = sdkCustomerPayMethod!!.code

        // 硬件设备支付
        if (RamStatic.excludedPayCodes.contains(payCode)) {
            if (AppFlags.HAS_THIRD_PARTY_PAY) {
                // 显示进度对话框
                showLoading()
                val tag = requestTag + "chargeValidate"
                // Builds the same params as the real recharge, which also stamps dateTime.
                val map = buildRechargeParams(sdkCustomerPayMethod!!.code)
                val url = ApiConfig.buildUrl("auth/pad/customer/recharge/validate")
                val request = ApiRequest<Any>(url, map, null, tag)
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
                ManagerApp.getRequestQueue().add(request)
                // Without this registration onHttpRespond would ignore the validate response, and
                // the device would never start.
                addHandlerTag(tag)
            } else {
                // Device result extras are read in the 16841 branch of onActivityResult.
                PaymentEquipmentLauncher.startPayFromFragment(
                    activity, this, "$rechargeId",
                    rule.requireAmount, sdkCustomerPayMethod, null, null, null, null
                )
            }
            // Device paths never fall through to payWithCode here; the server recharge is sent
            // only after the device reports success.
            return
        }

        // 第三方驱动支付
        if (EvmeFenUtils.isUnionPayErrorCode(payCode!!)) {
            // The amount passed is the rule's requireAmount; payThirdParty's parameter shadows the
            // class sellAmount.
            payThirdParty(rule.requireAmount)
            return
        }

        needLoading = true
        // No code yet. Scan-type methods will open the scanner inside payWithCode instead of
        // sending a request.
        payWithCode(null)
    }

    /**
     * Resolves what to send for the current method. An online scan method without a code opens the
     * scanner and stops here, and the scanner result re-enters with the code. A group-pay method
     * is first resolved to a concrete merged method. Every other method goes straight to
     * payByMethod.
     */
    internal fun payWithCode(code: String?) {
        // 外扫
        if (sdkCustomerPayMethod!!.isOnlinePayExcludeFacePay && StringUtil2.isEmpty(code)) {
            val intent = Intent(activity, WaitOnlinePayScannerActivity::class.java)
            // Request code 12356 is matched in onActivityResult, which calls back into payWithCode
            // with the scanned code.
            startActivityForResult(intent, 12356)
            return
        }

        // 聚合
        if (sdkCustomerPayMethod!!.isGroupPay) {
            // Asynchronous lookup keyed by the scanned code. On error only a toast is shown and no
            // request is sent; on success the merged method replaces sdkCustomerPayMethod for all
            // later steps.
            RamStatic.fetchMergedPayMethod(code, object : SdkCustomerPayMethod.PayMethodMergeSettingListener {
                override fun error(msg: String) {
                    showToast(msg)
                }

                override fun success(payMethod: SdkCustomerPayMethod) {
                    sdkCustomerPayMethod = payMethod
                    payByMethod(sdkCustomerPayMethod!!)
                }
            })
        } else {
            payByMethod(sdkCustomerPayMethod!!)
        }
    }

    /**
     * Sends the recharge request for a resolved method after checking that the cashier may use it,
     * and then optionally shows the loading dialog. Every branch tags its request
     * customerRecharge, so onHttpRespond handles all of them in one place.
     */
    internal fun payByMethod(sdkCustomerPayMethod: SdkCustomerPayMethod) {
        // A cashier not assigned to this method must be authorised. On verification the verified
        // cashier is stored and this method re-runs, re-checking against that cashier. Cancelling
        // sends nothing.
        if (!CustomPayMethodAssignCashierDao.isCashierAllowed(sdkCustomerPayMethod.code, saveCashier)) {
            val authDialog = AuthDialogFragment.newInstance(
                -1,
                getString(R.string.current_cashier_not_allow_payment, sdkCustomerPayMethod.displayName),
                getString(R.string.the_way_cashier_payment_auth)
            )
            authDialog.setAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    saveCashier = cashier
                    payByMethod(sdkCustomerPayMethod)
                }

                override fun onCancel() {}
            })
            authDialog.showInFragment(this)
            return
        }

        // Unified-pay amount uses formatScaled with 2 decimals, while buildRechargeParams formats
        // with formatDefault; both come from rule.requireAmount.
        val rechargeStr = AmountUtils.formatScaled(rule.requireAmount, "0", 2, false)
        val payCode = sdkCustomerPayMethod.code
            // One param map serves both as the plain recharge body and, serialized as JSON, as the
            // extraData or postData of the online pay requests.
            val map = buildRechargeParams(payCode)
            val tag = requestTag + "customerRecharge"
        when {
            // Codes 11 and 13 and general open-pay methods are paid online; the settings flag
            // decides between the unified-pay endpoint and OnlinePayApi.
            payCode == 11 || payCode == 13 || sdkCustomerPayMethod.isGeneralOpenPay -> {
                if (!AppSettings.enableZeroPrice) {
                    val payMethodName = sdkCustomerPayMethod.name
                    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
                    Logger2.debug("DDDDDD url = $url")
                    // Starts from a copy of ApiConfig.baseParams so adding payment fields never
                    // alters the shared base map.
                    val unifPay = HashMap<String, Any?>(ApiConfig.baseParams)
                    unifPay["totalAmount"] = rechargeStr
                    unifPay["paymentId"] = "" + rechargeId
                    unifPay["paymethod"] = payMethodName
                    // A null authCode is sent as an empty string rather than omitted.
                    unifPay["code"] = authCode ?: ""
                    unifPay["extraData"] = JsonUtil.getInstance().toJson(map)
                    unifPay["businessType"] = "customerrecharge"
                    if (saveCashier != null) {
                        unifPay["cashierNumber"] = saveCashier!!.jobNumber
                    }
                    unifPay["remark"] = DeviceIdUtil.getSerialNumber()
                    val onlinePayRequest = ApiRequest<Any>(url, unifPay, null, tag)
                    // Uses payRetryPolicy here, while the plain recharge uses defaultRetryPolicy
                    // and the zero-price route passes queryRetryPolicy.
                    onlinePayRequest.setRetryPolicy(ApiRequest.payRetryPolicy())
                    ManagerApp.getRequestQueue().add(onlinePayRequest)
                } else {
                    val postData = JsonUtil.getInstance().toJson(map)
                    var userName = getString(R.string.customer_recharge)
                    val sdkUser = RamStatic.sdkUser
                    if (sdkUser != null) {
                        // The display name is prefixed with the company, or with the lowercased
                        // account when the company is empty. Account "ShopA" with no company gives
                        // "shopa " followed by the customer_recharge string.
                        userName = if (TextUtils.isEmpty(sdkUser.company)) sdkUser.account.lowercase(Locale.getDefault()) + " " + userName else sdkUser.company + " " + userName
                    }
                    OnlinePayApi.onlinePay(
                        rechargeId,
                        authCode,
                        AmountUtils.parseDecimalOrZero(rechargeStr),
                        payCode,
                        null,
                        "customerrecharge", postData, userName, tag, ApiRequest.queryRetryPolicy()
                    )
                }
            }
            else -> {
                // All remaining codes post the params directly to the recharge endpoint; the
                // server response alone decides success.
                val url = ApiConfig.buildUrl("auth/pad/customer/recharge/")
                Logger2.debug("DDDDDD url = $url")
                val request = ApiRequest<Any>(url, map, null, tag)
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
                ManagerApp.getRequestQueue().add(request)
            }
        }

        // Registering the tag is what lets onHttpRespond accept the response for this recharge.
        addHandlerTag(tag)
        if (needLoading) {
            // Skipped when called through payWithCodeNoLoading.
            showRechargeLoading(payCode, sdkCustomerPayMethod)
        }
    }

    /**
     * Builds the server params for a recharge. Gift amount and gift points are added only when
     * strictly positive, so a zero gift sends no key at all. As a side effect it stamps dateTime,
     * which the receipt later reuses.
     */
    private fun buildRechargeParams(payCode: Int): MutableMap<String, Any?> {
        val datum = HashMap<String, Any?>(ApiConfig.baseParams)
        val rechargeStr = AmountUtils.formatDefault(rule.requireAmount)
        val giftMoneyStr = if (rule.giftAmount.compareTo(BigDecimal.ZERO) > 0) {
            AmountUtils.formatDefault(rule.giftAmount)
        } else {
            ""
        }
        val giftPointStr = if (rule.giftPoint.compareTo(BigDecimal.ZERO) > 0) {
            AmountUtils.formatDefault(rule.giftPoint)
        } else {
            ""
        }

        // The method's apiName is sent as payMethod, except for code 13, which always sends the
        // fixed literal below.
        var apiName: String? = sdkCustomerPayMethod!!.apiName
        if (sdkCustomerPayMethod!!.code == 13) {
            apiName = "微信"
        }
        datum["customerUid"] = customer.uid
        datum["rechargeMoney"] = rechargeStr
        datum["allowCustomGiftMoneyClient"] = 1
        if (giftMoneyStr.isNotEmpty()) {
            datum["giftMoney"] = giftMoneyStr
        }
        if (giftPointStr.isNotEmpty()) {
            datum["giftPoint"] = giftPointStr
        }
        dateTime = DateUtil.getNowDateTime()
        // cashierUid is always the logged-in cashier, even when a different cashier was authorised
        // for the pay method.
        datum["cashierUid"] = RamStatic.cashierData.loginCashier.uid
        datum["payMethod"] = apiName
        datum["datetime"] = dateTime
        datum["chargeRuleUid"] = rule.uid
        datum["uid"] = rechargeId
        // payMethodCode is the argument, while apiName comes from sdkCustomerPayMethod; callers
        // pass that same method's code.
        datum["payMethodCode"] = payCode
        datum["rechargeChannelCode"] = SdkCustomerPayMethod.getRechargeChannelCode()

        // With multiple guiders enabled, the full list is sent as saleGuiderList. Otherwise only
        // the first guider's uid is sent as guiderUid. No guiders means neither key is present.
        if (AppSettings.enableMultiGuider) {
            // 需要把导购员也传给服务端
            if (ListUtil.isNotEmpty(guiders)) {
                val sdkSaleGuiders = ArrayList<SdkSaleGuider>(guiders.size)
                for (guider in guiders) {
                    val sdkSaleGuider = SdkSaleGuider()
                    sdkSaleGuider.guiderUid = (guider.uid)
                    sdkSaleGuider.guiderName = (guider.name)
                    sdkSaleGuider.guiderJobNumber = (guider.jobNumber)
                    // Each guider is sent as a RANDOM guider with appendMode 0, carrying a single
                    // commission entry whose source is CUSTOMER_RECHARGE.
                    sdkSaleGuider.guiderType = (SaleGuiderType.RANDOM.toString())
                    sdkSaleGuider.appendMode = (0)

                    // 添加一条会员充值类型的佣金
                    val sdkSchemeCommission = SdkSchemeCommission()
                    sdkSchemeCommission.guiderType = (SaleGuiderType.RANDOM.toString())
                    sdkSchemeCommission.commissionRuleSourceType = (CommissionRuleSourceType.CUSTOMER_RECHARGE.toString())
                    val sdkSchemeCommissions = ArrayList<SdkSchemeCommission>(1)
                    sdkSchemeCommissions.add(sdkSchemeCommission)
                    sdkSaleGuider.sdkSchemeCommissions = (sdkSchemeCommissions)
                    sdkSaleGuiders.add(sdkSaleGuider)
                }
                datum["saleGuiderList"] = sdkSaleGuiders
            }
        } else {
            // 不启用多导购员
            if (ListUtil.isNotEmpty(guiders)) {
                datum["guiderUid"] = guiders[0].uid
            }
        }
        return datum
    }

    /**
     * Loading dialog tagged customerRecharge, so its events reach the customerRecharge branch of
     * onLoadingEvent. The third argument is 1 only for codes 11 and 13 and general open pay. For
     * example, the post-cancel call with code 1 and a null method gives 0.
     */
    private fun showRechargeLoading(payCode: Int, payMethod: SdkCustomerPayMethod?) {
        val needCancel = payCode == 11 || payCode == 13 || payMethod?.isGeneralOpenPay == true
        loadingDialog = LoadingDialog.newInstance(
            requestTag + "customerRecharge",
            ResourceUtil.getStringRes(R.string.customer_recharge),
            if (needCancel) 1 else 0,
            loadingTimeout
        )
        loadingDialog!!.showInFragment(this)
    }

    /**
     * Used as the onPayAgain callback: it stores the new code and re-sends without opening another
     * loading dialog.
     */
    internal fun payWithCodeNoLoading(code: String?) {
        needLoading = false
        authCode = code
        payWithCode(code)
    }

    /**
     * A method without a third-party config is ignored with no message. On success the device
     * already holds the money, so the normal payWithCode path then sends the recharge request with
     * no code. On error only a toast is shown and the recharge id is kept.
     */
    private fun payThirdParty(sellAmount: BigDecimal) {
        val thirdPartyDrivePayConfig = EvmeFenUtils.getPayConfig(sdkCustomerPayMethod!!.code)
        if (thirdPartyDrivePayConfig == null) {
            return
        }

        showLoadingCancelable(true)
        EvmeFenUtils.startPay(sellAmount, rechargeId, thirdPartyDrivePayConfig, object : ResultCallback {
            override fun error(msg: String) {
                hideLoading()
                if (TextUtils.isEmpty(msg)) {
                    showToastRes(R.string.online_pay_fail)
                } else {
                    showToast(msg)
                }
            }

            override fun success() {
                hideLoading()
                showToastRes(R.string.pay_success)
                authCode = null
                needLoading = true
                payWithCode(null)
            }
        })
    }

    /**
     * Cancellation uses cancelPaymentRequest with the pay code when zero-price is enabled, and
     * cancelOnlinePay otherwise. Both target the current rechargeId, so rechargeId must not change
     * between the request and its cancel.
     */
    private fun cancelOnlinePay() {
        if (AppSettings.enableZeroPrice) {
            OnlinePayApi.cancelPaymentRequest(null, rechargeId, sdkCustomerPayMethod!!.code, requestTag)
        } else {
            OnlinePayApi.cancelOnlinePay(rechargeId, null, requestTag)
        }
    }

    /**
     * Local side effects of a confirmed recharge. The customer's balance is updated in memory
     * before the receipt job is built, because the job is given customer.money. A receipt prints
     * only when the checkbox is ticked; otherwise code 1 queues a NullPrinter job. The third-party
     * notification is sent last in both cases.
     */
    private fun recordRecharge() {
        // 立即更新本地会员余额
        RamStatic.cashierData.chargeCustomerMoney(rule.requireAmount, rule.giftAmount, sdkCustomerPayMethod)

        // 如果勾选打印小票，则打印充值小票
        if (binding.printCb.isChecked) {
            val job = RechargeReceiptJob(
                RamStatic.cashierData, customer, customer.money,
                rule.requireAmount, rule.giftAmount, dateTime, false, rechargeId
            )
            job.setGuiders(guiders)
            job.setChargeRule(rule)
            job.setPaymentType(sdkCustomerPayMethod!!.displayName)
            job.setRemark("")
            PrinterManager.getInstance().addJob(job)
        } else {
            if (sdkCustomerPayMethod!!.code == 1) {
                PrinterManager.getInstance().addJob(NullPrinter.getInstance())
            }
        }

        // Called with the rule amount and the same rechargeId the server recharge used.
        CustomerApi.payByThirdParty(rule.requireAmount, sdkCustomerPayMethod, rechargeId, "会员充值")
    }

    private fun searchCustomers() {
        val tagSearch = requestTag + "searchCustomers"
        // The response comes back under the searchCustomers tag and ends the flow with the success
        // dialog.
        CustomerApi.searchCustomers(customer.uid.toString(), tagSearch)
        addHandlerTag(tagSearch)
    }

    /**
     * Takes the first entry in RamStatic.sdkPayMethods whose code matches the ticket. A null
     * ticket or no match leaves the current method unchanged.
     */
    internal fun selectPayMethodFromTicket(sdkTicketPayment: SdkTicketPayment?) {
        if (sdkTicketPayment != null) {
            val payMethodCode = sdkTicketPayment.payMethodCode
            for (payMethod in RamStatic.sdkPayMethods) {
                if (payMethodCode == payMethod.code) {
                    sdkCustomerPayMethod = payMethod
                    Logger2.debug("dbg", " sdkCustomerPayMethod name = ${sdkCustomerPayMethod!!.name}")
                    break
                }
            }
        }
    }

    /**
     * Handles two request codes: 12356 from the scanner, and 16841 carrying a device payResultData
     * plus a pay_type ticket. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A scanner result without RESULT_OK or without data is ignored, leaving the flow stopped
        // with no request sent.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK && data != null) {
            // 外扫支付的回调
            authCode = data.getStringExtra("code")
            needLoading = true
            payWithCode(authCode)
        } else if (requestCode == 16841 && data != null) {
            // 硬件设备支付的回调
            Logger2.debug("resultCode = $resultCode")
            // status 0 means the device took the money. The method is synced from the ticket, and
            // the server recharge is then sent with no code.
            val payResultData = data.getSerializableExtra("payResultData") as PayResultData
            if (Activity.RESULT_OK == resultCode) {
                if (payResultData.status == 0) {
                    showToastRes(R.string.pay_success)
                    selectPayMethodFromTicket(data.getSerializableExtra("pay_type") as SdkTicketPayment)
                    authCode = null
                    needLoading = true
                    payWithCode(null)
                } else if (payResultData.status == 1 && "centerm" == AppSettings.appType) {
                    AsyncTaskHelper.runOnUiThread { 
                        val warningDialogFragment = WarningDialogFragment.withMessage(payResultData.msg)
                        warningDialogFragment.setCancelText(getString(R.string.pay_success))
                        warningDialogFragment.setOkText(getString(R.string.continue_buy_product))
                        warningDialogFragment.setListener(PaymentCallback(data, this, payResultData))
                        warningDialogFragment.showInFragment(this)
                    }
                } else {
                    if (payResultData.msg != null) {
                        showToast(payResultData.msg)
                    } else {
                        showToastRes(R.string.pay_fail)
                    }
                }
            } else {
                // A non-OK result code shows the device message, whatever the status.
                showToast(payResultData.msg)
            }
        }
    }

    /**
     * Order matters: the binding must exist before the views are bound and the grid is filled, and
     * the bus is registered before any request can answer.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PopRecommendedRechargeBinding.inflate(inflater, container, false)
        registerBus()
        bindRuleViews()
        initPayMethodList()
        return binding.root
    }

    /**
     * Bus handler for every HTTP response; only tags this fragment registered are processed. The
     * chargeValidate tag is checked before isSuccess so a failed validation is reported too. Other
     * failures split into network errors, which show a retry dialog, and server errors, which are
     * shown against the recharge tag.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        if (handlerTags.contains(respondTag)) {
            if (respondTag == requestTag + "chargeValidate") {
                hideLoading()
                // A passed validation is the only point where the device is launched on the
                // HAS_THIRD_PARTY_PAY route.
                if (data.isSuccess) {
                    // 调用使用第三方的支付
                    PaymentEquipmentLauncher.startPayFromFragment(
                        activity, this, "$rechargeId",
                        rule.requireAmount, sdkCustomerPayMethod, null, null, null, null
                    )
                } else {
                    showToast(data.allErrorMessage)
                }
            } else if (data.isSuccess) {
                if (respondTag == requestTag + "customerRecharge") {
                    val code = sdkCustomerPayMethod!!.code
                    // With zero-price enabled, codes 11 and 13 and general open pay go through the
                    // unified pay flow. Its response can mean that payment is still pending or
                    // needs a new code, so it is handed to handleFragmentPayResult rather than
                    // treated as finished. authCode is null when no code was scanned (for example
                    // after a device payment); the handler then retries with an empty code.
                    if (AppSettings.enableZeroPrice && (code == 11 || code == 13 || sdkCustomerPayMethod!!.isGeneralOpenPay)) {
                        handleFragmentPayResult(data, respondTag, 0,
                            authCode,
                            { code -> payWithCodeNoLoading(code) },  // onPayAgain
                            { checkRechargeGift() }  // onPaySuccess
                        )
                    } else {
                        checkRechargeGift()
                    }
                } else if (respondTag.contains("getShoppingCard")) {
                    hideLoading()
                    val shoppingCards: ArrayList<SdkShoppingCard>
                    // The result is cast to an array of cards.
                    val sdkShoppingCards = data.result as Array<SdkShoppingCard>
                    if (sdkShoppingCards.isNotEmpty()) {
                        // 过滤可用的购物卡
                        shoppingCards = ArrayList<SdkShoppingCard>(sdkShoppingCards.size)
                        val tableShoppingCardRule = ShoppingCardRuleDao.getInstance()
                        for (sdkShoppingCard in sdkShoppingCards) {
                            // Keeps only cards whose shopping card rule exists locally with
                            // enable=1. For example, three cards whose rule is disabled or missing
                            // for one of them leave two.
                            if (tableShoppingCardRule.query("uid=? AND enable=1", arrayOf("" + sdkShoppingCard.shoppingCardRuleUid)).size > 0) {
                                shoppingCards.add(sdkShoppingCard)
                            }
                        }
                    } else {
                        shoppingCards = ArrayList<SdkShoppingCard>(0)
                    }
                    // The cards are sorted, then the recharge is recorded locally, then a type 6
                    // event carries them to subscribers, and finally the customer is re-fetched.
                    CustomerApi.sortShoppingCards(shoppingCards)
                    recordRecharge()
                    val customerEvent = CustomerEvent()
                    customerEvent.type = 6
                    customerEvent.sdkCustomer = customer
                    customerEvent.sdkShoppingCards = shoppingCards
                    BusProvider.getInstance().post(customerEvent)
                    searchCustomers()
                } else if (respondTag == requestTag + "onlinePayCancel") {
                    // The cancel tag is removed as soon as its response arrives, so a second
                    // response under it is ignored.
                    handlerTags.remove(respondTag)
                    if (AppSettings.enableZeroPrice) {
                        handleFragmentPayResult(data, respondTag, 1,
                            authCode,
                            { code -> payWithCodeNoLoading(code) },  // onPayAgain
                            { checkRechargeGift() }  // onPaySuccess
                        )
                    } else {
                        val cancelResult = data.result as SdkOnlinePayCancelResult
                        Logger2.debug("cancelResult = $cancelResult")
                        val loadingEvent = LoadingEvent()
                        AppLogger.getInstance().logMessage(requestTag, "取消支付的结果：", JsonUtil.getInstance().toJson(cancelResult))
                        // The cancel reply decides the outcome: isPayed means the money went
                        // through (status 3), otherwise the payment was cancelled (status 1). The
                        // event's tag, status and message are filled only while a loading dialog
                        // exists.
                        if (cancelResult.isPayed) {
                            if (loadingDialog != null) {
                                loadingEvent.tag = respondTag
                                loadingEvent.status = 3
                                loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_success_already)
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingEvent.tag = respondTag
                                loadingEvent.status = 1
                                loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_cancel_already)
                            }
                        }
                        // When the fragment is not resumed, the event is kept in pendingBusEvent
                        // instead of being posted.
                        if (resumed) {
                            BusProvider.getInstance().post(loadingEvent)
                        } else {
                            pendingBusEvent = loadingEvent
                        }
                    }
                } else if (respondTag == requestTag + "searchCustomers") {
                    // Local customer shadows the field. A type 7 event is posted only when the
                    // result really is an SdkCustomer, but the success dialog is shown either way.
                    var customer: SdkCustomer? = null
                    if (data.result is SdkCustomer) {
                        customer = data.result as SdkCustomer
                    }
                    if (customer != null) {
                        val event = CustomerEvent()
                        event.type = 7
                        event.sdkCustomer = customer
                        BusProvider.getInstance().post(event)
                    }
                    showFragmentSuccess(requestTag + "customerRecharge", R.string.customer_recharge_success)
                }
            } else {
                // A volleyError marks a network failure; without one, the failure came from the
                // server.
                if (data.volleyError != null) {
                    // 网络错误
                    hideLoading()
                    loadingDialog!!.dismissAllowingStateLoss()
                    if (resumed) {
                        val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
                        netWarningDialogFragment.setListener(NoOpCallback())
                        netWarningDialogFragment.showInFragment(this)
                    } else {
                        showToastRes(R.string.net_error_warning)
                    }
                } else {
                    var currentTag = respondTag
                    // Shopping card and generalCustomerPurchase failures are reported against the
                    // customerRecharge tag so they reach the recharge loading dialog.
                    if (currentTag.contains("getShoppingCard") || currentTag.contains("generalCustomerPurchase")) {
                        currentTag = requestTag + "customerRecharge"
                    }
                    // A new id is generated so the next attempt is not rejected as a duplicate of
                    // the failed one.
                    rechargeId = AmountUtils.generateLongId()  // 重置交易单号
                    val allErrorMessage = data.allErrorMessage
                    showFragmentError(currentTag, allErrorMessage)
                }
            }
        }
    }

    /**
     * Bus handler for loading-dialog events. For recharge tags, callBackCode 1 closes the popup
     * and announces completion, and actionCode 1 starts cancellation of an online payment. For the
     * cancel tag, callBackCode 1 only renews the id, and 4 resumes the success flow.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        if (loadingTag.contains("customerRecharge")) {
            if (event.callBackCode == 1) {
                // When not resumed, the close is deferred by setting activityStarted instead of
                // popping the fragment.
                if (resumed) {
                    requireActivity().onBackPressed()
                    dispatchActivityResult(Activity.RESULT_OK, null)
                } else {
                    activityStarted = true
                }

                val customerEvent = CustomerEvent()
                customerEvent.type = 3
                BusProvider.getInstance().post(customerEvent)

                // Rules with giftType 5 also post a type 16 event after the type 3 event.
                if (rule.giftType != null && rule.giftType == 5) {
                    val completeEvent = CustomerEvent()
                    completeEvent.type = 16
                    BusProvider.getInstance().post(completeEvent)
                }
            }

            if (event.actionCode == 1) {
                // 取消充值
                ManagerApp.getRequestQueue().cancelAll(requestTag + "customerRecharge")
                loadingDialog!!.dismissAllowingStateLoss()
                loadingDialog = LoadingDialog.newInstance(requestTag + "onlinePayCancel", ResourceUtil.getStringRes(R.string.cancel))
                loadingDialog!!.showInFragment(this)
                cancelOnlinePay()
                addHandlerTag(requestTag + "onlinePayCancel")
            }
        } else if (loadingTag == requestTag + "onlinePayCancel") {
            Logger2.debug("TAG_ONLINE_PAY_CANCEL = $event")
            when (event.callBackCode) {
                // The cancelled payment's id is retired so the next attempt uses a new one.
                1 -> rechargeId = AmountUtils.generateLongId()
                // Code 4 continues as a finished recharge: a non-cancellable loading dialog is
                // shown, then the same gift test as checkGiftAndProceed decides between a shopping
                // card query and direct record-and-search. When not resumed, the event is parked
                // in pendingBusEvent.
                4 -> {
                    Logger2.debug("selectedChargeRule = $rule")
                    if (resumed) {
                        showRechargeLoading(1, null)

                        if (rule.giftType != null && rule.giftType == 1 || rule.giftType == 4 &&
                            ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", arrayOf("" + rule.uid))
                                .any { it.giftType != null && it.giftType == 1 }) {
                            val tagShoppingCard = requestTag + "getShoppingCard"
                            CustomerApi.queryShoppingCards(RamStatic.session.sellingData.customer.uid, tagShoppingCard)
                            addHandlerTag(tagShoppingCard)
                        } else {
                            recordRecharge()
                            // searchCustomers is deferred through rootView's message queue instead
                            // of running inline after recordRecharge.
                            rootView.post {
                                searchCustomers()
                            }
                        }
                    } else {
                        pendingBusEvent = event
                    }
                }
            }
        }
    }

    /**
     * Decides the post-payment path. giftType 1 always needs a shopping card query. giftType 4
     * needs one only if at least one local gift item for this rule has giftType 1: items of type 2
     * and 1 give true, items of type 2 only give false. Any other rule records and searches at
     * once.
     */
    private fun checkGiftAndProceed() {
        var hasShoppingCardGift = rule.giftType != null && rule.giftType == 4

        if (hasShoppingCardGift) {
            // 查询规则的赠品项
            val chargeRuleGiftItems = ChargeRuleGiftItemDao.getInstance()
                .query("chargeRuleUid=?", arrayOf("" + rule.uid))
            hasShoppingCardGift = false
            for (chargeRuleGiftItem in chargeRuleGiftItems) {
                if (chargeRuleGiftItem.giftType != null && chargeRuleGiftItem.giftType == 1) {
                    hasShoppingCardGift = true
                    break
                }
            }
        }

        if (rule.giftType != null && rule.giftType == 1 || hasShoppingCardGift) {
            val searchShoppingCardTag = requestTag + "getShoppingCard"
            CustomerApi.queryShoppingCards(customer.uid, searchShoppingCardTag)
            addHandlerTag(searchShoppingCardTag)
        } else {
            recordRecharge()
            searchCustomers()
        }
    }

    /**
     * Entry point used as the onPaySuccess callback and after plain recharge success.
     */
    internal fun checkRechargeGift() {
        checkGiftAndProceed()
    }

    /**
     * Grid adapter over displayPayMethods. Recycled views keep a ViewHolder2 in their tag, and the
     * cell text is rebound only when the holder last showed a different position. The activated
     * state is recomputed on every call, because selection changes without the data changing.
     */
    inner class PayMethodAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            var viewHolder: ViewHolder2? = null
            
            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_bouquet_gridview_ctg, null)
            } else {
                val tag = view.tag
                if (tag is ViewHolder2) {
                    viewHolder = tag
                }
            }
            
            if (viewHolder == null) {
                viewHolder = ViewHolder2(view!!)
                view.tag = viewHolder
            }

            // A holder already showing this position skips re-inflating its binding and resetting
            // the text.
            if (viewHolder.getPosition() != position) {
                viewHolder.bindPayMethod(position)
            }

            // Activation follows selectedIndex, so the selected cell is drawn activated after each
            // notifyDataSetChanged.
            view!!.isActivated = position == selectedIndex
            return view
        }

        override fun getCount(): Int = displayPayMethods.size

        override fun getItem(position: Int): Any = displayPayMethods[position]

        override fun getItemId(position: Int): Long = position.toLong()

        inner class ViewHolder2(private val itemView: View) {
            // -1 matches no real position, so a new holder always binds on first use.
            private var position = -1

            fun bindPayMethod(position: Int) {
                this.position = position
                val p = displayPayMethods[position]

                // A binding is created over the cell on each bind rather than kept in the holder.
                var bindding = AdapterBouquetGridviewCtgBinding.bind(itemView)
                // Clears every compound drawable on the name, so cells show only text.
                bindding.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                bindding.nameTv.text = p.displayName
            }

            fun getPosition(): Int = position
        }
    }
}

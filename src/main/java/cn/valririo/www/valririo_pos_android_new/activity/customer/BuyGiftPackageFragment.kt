/*
 * Lets a cashier pick gift packages for one customer, give each a guider, see the running total
 * and pay for them with one chosen pay method. The customer comes from the fragment arguments. The
 * package list loads off the UI thread into allGiftPackages. Each tap toggles a package in
 * selectGiftPackages and recomputes totalAmount. The OK button leads to submitPayment, which picks
 * a third-party SDK, external payment equipment or doPay; doPay can first fetch a scanned code or
 * a merged group pay method, and payWithMethod then sends the sale tagged
 * "<fragmentTag>buyGiftPackage". Responses come back through the Otto bus in onHttpResponse and
 * onLoadingEvent, matched by tag, and the shared fields orderUid, sdkCustomerPayMethod,
 * pendingCode and loadingEnabled carry state between these steps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import app.adapter.CustomerNavigator
import app.adyen.PayEntry
import app.adyen.PaymentEquipmentLauncher
import app.callback.ResultCallback
import flags.AppFlags
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.valririo.ui.handleTypeDialog
import app.valririo.ui.handleTypeToast
import app.valririo.ui.handleFragmentPayResult
import app.valririo.ui.showFragmentError
import app.valririo.ui.showFragmentSuccess
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult as PayResultData
import cn.valririo.www.hardware.printer.oject.GiftPackageReceipt
import cn.valririo.www.hardware.printer.oject.NullPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity
import cn.valririo.www.valririo_pos_android_new.activity.checkout.getAuthMode
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.GiftPackageSellInfo
import cn.valririo.www.vo.GiftPackageSellInfoItem
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

import app.net.ApiConfig
import app.callback.ApiRequest
import app.net.ExecutorPools

import log.Logger2

import app.response.EvmeFenUtils

import app.jalsazo.CustomerApi
import app.jalsazo.OnlinePayApi

import app.log.PrinterManager

import app.ui.ResourceUtil

import app.db.CustomPayMethodAssignCashierDao
import app.db.GiftPackageCache

import java.math.BigDecimal

/**
 * Fragment for buying gift packages, displaying a list of available packages with selection,
 * guider assignment, price calculation and payment handling.
 */
class BuyGiftPackageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Stays null until the background load finishes; the adapter and the item click handler read
     * it by list position.
     */
    private var allGiftPackages: List<SdkGiftPackage>? = null
    /**
     * Packages in the order they were tapped, each at most once because a tap on a chosen package
     * removes it; the last one's name is shown in info_tv, and payWithMethod builds one sell item
     * per entry.
     */
    private lateinit var selectGiftPackages: MutableList<SdkGiftPackage>
    private lateinit var giftPackageAdapter: GiftPackageAdapter
    private lateinit var payMethodAdapter: PayMethodAdapter
    /**
     * Filled by RamStatic.getRechargePayMethods and shared by the adapter and its item decoration.
     */
    private lateinit var displayPayMethods: MutableList<SdkCustomerPayMethod>
    private lateinit var customer: SdkCustomer
    /**
     * Set from payMethodItems[0] in submitPayment, then possibly replaced by a merged group method
     * or by a ticket's method. The response handlers, the receipt and the cashier record all read
     * it, so it must be set before any request goes out.
     */
    private lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod
    /**
     * Keyed by view id; filled lazily by findCachedView and emptied in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The selection list handed to PayMethodAdapter.setSelectedItems; only index 0 is ever read
     * here.
     */
    private val payMethodItems = mutableListOf<PayEntry>()
    /**
     * Sum of sellPrice over selectGiftPackages, rebuilt from zero on every tap; for example,
     * packages priced 30.00 and 45.50 give 75.50.
     */
    private var totalAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Payment id sent to the third-party SDK, the payment equipment and the online-pay APIs. It is
     * regenerated after failed or cancelled attempts so that the next attempt uses a new id.
     */
    private var orderUid: Long = 0
    /**
     * Regenerated on each submitPayment and used as sellInfo.uid; a retry after cashier
     * authorisation keeps the same value.
     */
    private var sellInfoUid: Long = 0
    /**
     * Assigned only where a loading dialog is actually shown: in payWithMethod when loadingEnabled
     * is true, and in onLoadingEvent for cancellation.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * The code returned by the scanner activity, passed on to handleFragmentPayResult; every other
     * payment path resets it to null.
     */
    private var pendingCode: String? = null
    /**
     * The cashier whose permission is checked and whose uid goes into the sale; setCashier
     * replaces it after another cashier authorises.
     */
    private var cashier: SdkCashier? = null
    /**
     * Decides whether payWithMethod shows its own loading dialog; every entry path shown here sets
     * it to true before calling doPay.
     */
    private var loadingEnabled: Boolean = true

    companion object {
        @JvmStatic
        fun createWithCustomer(sdkCustomer: SdkCustomer): BuyGiftPackageFragment {
            val fragment = BuyGiftPackageFragment()
            val bundle = Bundle()
            // Must use the same key that initPayMethodList reads with getSerializable.
            bundle.putSerializable("customer", sdkCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        // Runs at construction, before any arguments exist; the result is null when either
        // cashierData or its loginCashier is null.
        cashier = RamStatic.cashierData?.loginCashier?.deepCopy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_buy_gift_package, container, false)
        // Registers here so that the @Subscribe handlers below receive HTTP responses, loading
        // events and refresh events for this view.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before bindListeners, because the item click handler uses selectGiftPackages,
        // which is created here.
        initPayMethodList()
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated view would still be reached through cached references to the
        // destroyed one.
        clearViewCache()
    }

    /**
     * Clears the cached view references.
     */
    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Finds a view by ID, caching it for subsequent calls.
     */
    private fun findCachedView(id: Int): View? {
        // The non-local return skips getOrPut's store, so a lookup that finds no view caches
        // nothing and a later call tries again.
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    }

    fun setCashier(cashier: SdkCashier?) {
        // Called from the authorisation callback in payWithMethod, so the permission recheck and
        // sellInfo.cashierUid both use the authorising cashier.
        this.cashier = cashier
    }

    /**
     * Handles click events for buttons.
     */
    override fun onClick(v: View?) {
        // Ignores clicks while the fragment is inactive or while ClickGuard reports a click too
        // soon after the previous one.
        if (!isActive || ClickGuard.isFastClick()) return

        when (v?.id) {
            R.id.back_tv -> activity?.onBackPressed()
            R.id.ok_btn -> {
                // the repeated-click guard above has already taken this click's time
                run {
                    // Verification is asked for only when all three hold: the customer has a
                    // password, the chosen method's code is 2, and the user option customerPayAuth
                    // is 1; every other case submits at once.
                    if (customer.password != null && payMethodItems.isNotEmpty()
                        && payMethodItems[0].payMethod.code == 2
                        && RamStatic.userOption?.customerPayAuth == 1) {
                        // On confirm the payment is submitted; cancelling leaves the screen
                        // unchanged with nothing sent.
                        CustomerNavigator.showConsumeVerifyDialog(
                            activity as BaseActivity?,
                            customer,
                            getAuthMode(),
                            object : CustomerPasswordDialogFragment.PasswordCallback {
                                override fun onConfirm() {
                                    submitPayment()
                                }

                                override fun onCancel() {
                                }
                            }
                        )
                    } else {
                        submitPayment()
                    }
                }
            }
        }
    }

    /**
     * Initializes the payment method list and loads gift package data.
     */
    private fun initPayMethodList() {
        // One payment id per screen, replaced later on failure or cancellation.
        orderUid = AmountUtils.generateLongId()
        selectGiftPackages = ArrayList()
        // The non-null cast requires that the fragment was built with createWithCustomer.
        customer = arguments?.getSerializable("customer") as SdkCustomer
        displayPayMethods = ArrayList()
        RamStatic.getRechargePayMethods(BigDecimal.ONE, displayPayMethods, false)
        // Placeholder with an empty pay method, a zero amount and -1, so that payMethodItems[0]
        // exists before the user picks anything.
        payMethodItems.add(PayEntry(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1))
        // Every item may be clicked and selected; no method is filtered out here.
        payMethodAdapter = PayMethodAdapter(displayPayMethods, object : PayMethodAdapter.ItemSelectListener {
            override fun onItemClick(position: Int) = true
            override fun canSelectItem(position: Int) = true
        })
        val layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).layoutManager = layoutManager
        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).addItemDecoration(PayMethodAdapter.Decoration(displayPayMethods))
        // Passes the same list instance that submitPayment later reads at index 0.
        payMethodAdapter.setSelectedItems(payMethodItems)
        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).adapter = payMethodAdapter
        (findCachedView(ViewIds.checkbox) as CheckBox).isChecked = true
        // Preselect the first pay method once the list has been laid out
        rootView.post {
            (findCachedView(ViewIds.pay_method_rv) as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        }
        // The loading indicator covers the cache read; hideLoading runs on the UI thread once the
        // packages arrive.
        showLoading()
        ExecutorPools.getBoundedExecutor().execute {
            allGiftPackages = GiftPackageCache.getInstance().getGiftPackages()
            // Skipped if the fragment has lost its activity before the load finishes, and then no
            // adapter is set.
            activity?.runOnUiThread {
                hideLoading()
                (findCachedView(ViewIds.info_ll) as LinearLayout).visibility = View.VISIBLE
                // The adapter exists only from this point, so giftPackageAdapter is uninitialised
                // until the first load completes.
                giftPackageAdapter = GiftPackageAdapter()
                (findCachedView(ViewIds.gift_package_list) as ListView).adapter = giftPackageAdapter
            }
        }
    }

    /**
     * Binds listeners to views.
     */
    private fun bindListeners() {
        (findCachedView(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.gift_package_list) as ListView).setOnItemClickListener { _, _, position, _ ->
            val selectedPackage = allGiftPackages?.get(position)
            // Toggles the tapped package: a second tap on a chosen package removes it.
            if (selectGiftPackages.contains(selectedPackage)) {
                selectGiftPackages.remove(selectedPackage)
            } else {
                selectGiftPackages.add(selectedPackage!!)
            }
            giftPackageAdapter.notifyDataSetChanged()
            // The total is rebuilt from zero rather than adjusted, so removing a package needs no
            // subtraction.
            totalAmount = BigDecimal.ZERO
            // With nothing chosen, the currency, price and info texts are all cleared.
            if (selectGiftPackages.isEmpty()) {
                (findCachedView(ViewIds.currency_symbol_tv) as TextView).text = ""
                (findCachedView(ViewIds.price_tv) as TextView).text = ""
                (findCachedView(ViewIds.info_tv) as TextView).text = ""
            } else {
                // For example, picking A at 30.00 and then B at 45.50 shows 75.50, with B's name
                // in info_tv as the last one picked.
                for (pkg in selectGiftPackages) {
                    totalAmount = totalAmount.add(pkg.sellPrice)
                }
                (findCachedView(ViewIds.currency_symbol_tv) as TextView).text = DeviceUtil.currencySymbol
                (findCachedView(ViewIds.price_tv) as TextView).text = AmountUtils.formatDefault(totalAmount)
                (findCachedView(ViewIds.info_tv) as TextView).text = selectGiftPackages.last().name
            }
        }
    }

    /**
     * Initiates the payment process based on selected gift packages and pay methods.
     */
    private fun submitPayment() {
        // The pay method is fixed at submit time from the adapter's current selection.
        sdkCustomerPayMethod = payMethodItems[0].payMethod
        // Each submit gets a new sale uid even when orderUid stays the same.
        sellInfoUid = AmountUtils.generateLongId()
        if (selectGiftPackages.isNotEmpty()) {
            val payMethodCode = sdkCustomerPayMethod.code
            // Goes to external equipment only when the code is in excludedPayCodes and
            // AppFlags.HAS_THIRD_PARTY_PAY is true; every other combination stays in the app.
            if (!RamStatic.excludedPayCodes.contains(payMethodCode) || !AppFlags.HAS_THIRD_PARTY_PAY) {
                // Codes that EvmeFenUtils.isUnionPayErrorCode accepts are paid through the EvmeFen
                // SDK first and only then sent as a sale.
                if (EvmeFenUtils.isUnionPayErrorCode(payMethodCode)) {
                    payByThirdParty(totalAmount)
                } else {
                    // Resets pendingCode and turns the loading dialog back on before the plain
                    // in-app path.
                    pendingCode = null
                    loadingEnabled = true
                    doPay(null)
                }
            } else {
                // Starts payment on the equipment for orderUid and totalAmount; the branch for
                // request code 16841 in onActivityResult reads the returned result and calls doPay
                // on success.
                PaymentEquipmentLauncher.startPayFromFragment(
                    activity, this, orderUid.toString(), totalAmount, sdkCustomerPayMethod,
                    null, null, null, null
                )
            }
        } else {
            // Nothing is sent when no package is chosen.
            showToastRes(R.string.select_gift_package_first)
        }
    }

    /**
     * Submits payment with an optional code for third-party payments.
     */
    private fun submitWithCode(code: String?) {
        loadingEnabled = false
        doPay(code)
    }

    /**
     * Shows success feedback after a successful gift package purchase.
     */
    private fun showBuyGiftPackageSuccess() {
        // Uses the same tag string as the sale request.
        showFragmentSuccess("${fragmentTag}buyGiftPackage", R.string.buy_gift_package_success)
    }

    /**
     * Handles third-party payment flow for the specified amount.
     */
    private fun payByThirdParty(amount: BigDecimal) {
        // Returns quietly, with no loading shown, when EvmeFenUtils has no config for this code.
        val payConfig: ThirdPartyDrivePayConfig = EvmeFenUtils.getPayConfig(sdkCustomerPayMethod.code) ?: return
        // The loading indicator can be cancelled by the user while the SDK runs.
        showLoadingCancelable(true)
        EvmeFenUtils.startPay(amount, orderUid, payConfig, object : ResultCallback {
            override fun error(msg: String) {
                hideLoading()
                // An empty error message falls back to the generic online-pay failure text.
                if (TextUtils.isEmpty(msg)) {
                    showToastRes(R.string.online_pay_fail)
                } else {
                    showToast(msg)
                }
            }

            // The SDK has taken the money, so the sale itself is now sent through doPay with no
            // code.
            override fun success() {
                hideLoading()
                showToastRes(R.string.pay_success)
                pendingCode = null
                loadingEnabled = true
                doPay(null)
            }
        })
    }

    /**
     * Processes the payment with the selected method and code.
     */
    private fun doPay(code: String?) {
        // Online methods other than face pay need a scanned code first. A blank code opens the
        // scanner, whose RESULT_OK returns under 12356 in onActivityResult and calls doPay again
        // with the code.
        if (sdkCustomerPayMethod.isOnlinePayExcludeFacePay && StringUtil2.isBlank(code)) {
            startActivityForResult(Intent(activity, WaitOnlinePayScannerActivity::class.java), 12356)
            return
        }
        // Group methods are first resolved into a merged method, which replaces
        // sdkCustomerPayMethod so that later handlers and the receipt use it; on error only a
        // message is shown and nothing is sent.
        if (sdkCustomerPayMethod.isGroupPay) {
            RamStatic.fetchMergedPayMethod(code, object : SdkCustomerPayMethod.PayMethodMergeSettingListener {
                override fun success(payMethod: SdkCustomerPayMethod) {
                    sdkCustomerPayMethod = payMethod
                    payWithMethod(sdkCustomerPayMethod, code)
                }

                override fun error(msg: String) {
                    showToast(msg)
                }
            })
        } else {
            payWithMethod(sdkCustomerPayMethod, code)
        }
    }

    /**
     * Prints the gift package receipt and records the sale in the cashier data.
     */
    private fun printAndRecordSale() {
        // The sale is recorded in the cashier data whether or not a receipt is printed.
        RamStatic.cashierData.buyGiftPackage(totalAmount, sdkCustomerPayMethod)
        // The checkbox is checked by default in initPayMethodList.
        if ((findCachedView(ViewIds.checkbox) as CheckBox).isChecked) {
            // Each chosen package is printed with quantity ONE, matching the sell items built in
            // payWithMethod.
            val giftPackageMap = HashMap<SdkGiftPackage, BigDecimal>(selectGiftPackages.size)
            selectGiftPackages.forEach { pkg ->
                giftPackageMap[pkg] = BigDecimal.ONE
            }
            val receipt = GiftPackageReceipt(giftPackageMap, sdkCustomerPayMethod, customer)
            PrinterManager.getInstance().print(receipt)
        } else if (sdkCustomerPayMethod.code == 1) {
            PrinterManager.getInstance().print(NullPrinter.getInstance())
        }
    }

    /**
     * Cancels an online payment request.
     */
    private fun cancelOnlinePay() {
        // The flag picks the API; cancelPaymentRequest also gets the pay method code, while
        // cancelOnlinePay gets only orderUid and the tag.
        if (AppSettings.isEnableZeroPrice) {
            OnlinePayApi.cancelPaymentRequest(null, orderUid, sdkCustomerPayMethod.code, fragmentTag)
        } else {
            OnlinePayApi.cancelOnlinePay(orderUid, null, fragmentTag)
        }
    }

    /**
     * Initiates payment processing with the specified payment method.
     */
    private fun payWithMethod(method: SdkCustomerPayMethod, code: String?) {
        val payMethodCode = method.code
        // If the current cashier may not use this method, an authorisation dialog opens. On
        // verification the verified cashier replaces the current one and this method runs again
        // with the same arguments, so the check is repeated for that cashier; cancel abandons the
        // payment.
        if (!CustomPayMethodAssignCashierDao.isCashierAllowed(payMethodCode, cashier)) {
            val tip = getString(R.string.current_cashier_not_allow_payment, method.displayName)
            val authDialog = AuthDialogFragment.newInstanceWithMsg(-1L, tip, getString(R.string.the_way_cashier_payment_auth))
            authDialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    setCashier(cashier)
                    payWithMethod(method, code)
                }

                override fun onCancel() {
                }
            })
            authDialog.showInFragment(this)
            return
        }
        // Builds one sale with one item per chosen package.
        val sellInfo = GiftPackageSellInfo()
        val sellItems = ArrayList<GiftPackageSellInfoItem>(1)
        // Each item has quantity ONE, so its total equals its price, for example 45.50 × 1 =
        // 45.50; guiders is a one-element list or null.
        for (pkg in selectGiftPackages) {
            val item = GiftPackageSellInfoItem()
            item.guiders = pkg.guider?.let { listOf(it) }
            item.giftPackageSellInfoUid = AmountUtils.generateLongId()
            item.giftPackageSellPrice = pkg.sellPrice
            item.giftPackageSellQuantity = BigDecimal.ONE
            item.giftPackageUid = pkg.uid
            item.giftPackageUserId = pkg.userId.toLong()
            item.totalAmount = pkg.sellPrice.multiply(item.giftPackageSellQuantity)
            sellItems.add(item)
        }
        // The cashier uid is the current one, which may be an authorising cashier set by
        // setCashier.
        sellInfo.cashierUid = cashier!!.uid
        sellInfo.customerUid = customer.uid
        sellInfo.dateTime = DateUtil.getNowDateTime()
        sellInfo.payMethodCode = payMethodCode
        sellInfo.uid = sellInfoUid
        sellInfo.items = sellItems
        // Uses the total computed when the packages were tapped; it is not summed again from the
        // items.
        sellInfo.totalAmount = totalAmount
        // onHttpResponse and onLoadingEvent match this tag with contains("buyGiftPackage").
        val requestTag = "${fragmentTag}buyGiftPackage"
        // Online methods other than face pay wrap the sale inside an online-pay request; all other
        // methods post it directly through CustomerApi.
        if (method.isOnlinePayExcludeFacePay) {
            val mapParams = ApiConfig.commonParams
            val params = HashMap<String, Any?>(mapParams)
            // The whole sale travels as JSON in extraData on both online-pay paths.
            params["giftPackageSellInfo"] = sellInfo
            // With isEnableZeroPrice off, the request goes straight to the PosScanClient endpoint;
            // with it on, it goes through OnlinePayApi.onlinePay.
            if (!AppSettings.isEnableZeroPrice) {
                val payMethodName = method.apiName
                // General open pay methods send getName(); the others send apiName.
                val fullPayMethod = if (method.isGeneralOpenPay) {
                    method.getName()
                } else {
                    payMethodName
                }
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
                val mapRequest = HashMap<String, Any?>(mapParams)
                mapRequest["totalAmount"] = totalAmount
                // The payment id is orderUid as a string, the same id later used to cancel.
                mapRequest["paymentId"] = "" + orderUid
                mapRequest["paymethod"] = fullPayMethod
                mapRequest["code"] = code
                mapRequest["extraData"] = JsonUtil.getGson().toJson(params)
                mapRequest["businessType"] = "giftpackage"
                // cashierNumber is added only when a cashier is set.
                if (cashier != null) {
                    mapRequest["cashierNumber"] = cashier?.getJobNumber()
                }
                // The remark is taken from ClickGuard.getRemark.
                mapRequest["remark"] = ClickGuard.getRemark()
                val req = ApiRequest<Any>(url, mapRequest, null, requestTag)
                req.setRetryPolicy(ApiRequest.defaultRetryPolicy())
                ManagerApp.getRequestQueue().add(req)
            } else {
                val extraData = JsonUtil.getGson().toJson(params)
                OnlinePayApi.onlinePay(orderUid, code,
                    totalAmount, payMethodCode, null, "giftpackage",
                    extraData, null, requestTag, ApiRequest.queryRetryPolicy())
            }
        } else {
            CustomerApi.buyGiftPackage(sellInfo, requestTag)
        }
        // Registers the tag so that onHttpResponse accepts responses carrying it.
        addHandlerTag(requestTag)
        // This dialog uses the same buyGiftPackage tag, so events carrying that tag take
        // onLoadingEvent's first branch.
        if (loadingEnabled) {
            loadingDialog = LoadingDialog.newWithTagMessage(
                "${fragmentTag}buyGiftPackage",
                ResourceUtil.getStringRes(R.string.customer_detail_buy_gift_package)
            )
            loadingDialog.showInFragment(this)
        }
    }

    /**
     * Handles activity results for payment processing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scanner result: the code is kept in pendingCode for handleFragmentPayResult, and doPay
        // skips the scanner when the code is not blank.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            val extCode = data!!.getStringExtra("code")
            pendingCode = extCode
            loadingEnabled = true
            doPay(extCode)
            return
        }
        // Result from the external payment equipment; a result with no data is ignored.
        if (requestCode == 16841) {
            Logger2.info("resultCode = $resultCode")
            // The result extra is read only after a null intent has already returned.
            val result = (data ?: return).getSerializableExtra("payResultData") as PayResultData
            if (Activity.RESULT_OK == resultCode) {
                val count = result.count
                // A count of 0 means success: first switch to the ticket's pay method if one came
                // back, then send the sale.
                if (count == 0) {
                    showToastRes(R.string.pay_success)
                    if (data.getSerializableExtra("pay_type") != null) {
                        selectPayMethodByTicket(data.getSerializableExtra("pay_type") as SdkTicketPayment)
                    }
                    pendingCode = null
                    loadingEnabled = true
                    doPay(null)
                } else if (count == 1 && AppSettings.appType == "centerm") {
                    (findCachedView(ViewIds.pay_method_rv) as RecyclerView).post {
                        val dialog = WarningDialogFragment.withMessage(result.getCode())
                        dialog.setCancelText(getString(R.string.pay_success))
                        dialog.setOkText(getString(R.string.continue_buy_product))
                        // onConfirmed always sends the sale, onResult sends it only when a
                        // pay_type ticket came back, and onCancelled sends nothing.
                        dialog.setListener(object : BaseDialogFragment.DialogListener {
                            override fun onResult(intent: Intent?) {
                                if (data.getSerializableExtra("pay_type") != null) {
                                    selectPayMethodByTicket(data.getSerializableExtra("pay_type") as? SdkTicketPayment)
                                    pendingCode = null
                                    loadingEnabled = true
                                    doPay(null)
                                }
                            }

                            override fun onConfirmed() {
                                showToastRes(R.string.pay_success)
                                pendingCode = null
                                loadingEnabled = true
                                doPay(null)
                            }

                            override fun onCancelled() {
                            }
                        })
                        dialog.showInFragment(this)
                    }
                } else {
                    result.getCode()?.let { showToast(it) } ?: showToastRes(R.string.pay_fail)
                }
            } else {
                // A result code other than RESULT_OK only shows the result's code text.
                showToast(result.getCode())
            }
        }
    }

    /**
     * Selects the pay method based on the provided ticket payment.
     */
    private fun selectPayMethodByTicket(ticketPayment: SdkTicketPayment?) {
        // A null ticket leaves the current method unchanged. Otherwise RamStatic.sdkPayMethods
        // must contain a method with the ticket's code.
        if (ticketPayment != null) {
            val code = ticketPayment.payMethodCode
            sdkCustomerPayMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == code }!!
        }
    }

    /**
     * Reloads gift package data.
     */
    @Subscribe
    fun onReEvent(event: RefreshEvent) {
        // Only refresh events of type 59 reload the list, the same way initPayMethodList does, and
        // a new adapter replaces the old one.
        if (event.type == 59) {
            activity?.runOnUiThread {
                // showLoading is run on the UI thread, and the cache read runs on the bounded
                // executor.
                showLoading()
                ExecutorPools.getBoundedExecutor().execute {
                    allGiftPackages = GiftPackageCache.getInstance().getGiftPackages()
                    activity?.runOnUiThread {
                        hideLoading()
                        (findCachedView(ViewIds.info_ll) as LinearLayout).visibility = View.VISIBLE
                        giftPackageAdapter = GiftPackageAdapter()
                        (findCachedView(ViewIds.gift_package_list) as ListView).adapter = giftPackageAdapter
                    }
                }
            }
        }
    }

    /**
     * Handles HTTP response for gift package operations.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respondTag = data.tag
        // Responses whose tag was never registered through addHandlerTag are ignored.
        if (handlerTags.contains(respondTag)) {
            if (data.isSuccess) {
                // Matching uses contains, so any tag holding "buyGiftPackage" counts.
                if (respondTag.contains("buyGiftPackage")) {
                    val code = sdkCustomerPayMethod.code
                    // Success is shown directly unless isEnableZeroPrice is on and the code is 11
                    // or 13 or the method is general open pay. In that case
                    // handleFragmentPayResult decides, and its second callback regenerates
                    // orderUid.
                    if (!AppSettings.isEnableZeroPrice || !(code == 11
                            || code == 13
                            || sdkCustomerPayMethod.isGeneralOpenPay)) {
                        showBuyGiftPackageSuccess()
                    } else {
                        handleFragmentPayResult(data, respondTag, handleTypeToast, pendingCode,
                            { showBuyGiftPackageSuccess() },
                            { orderUid = AmountUtils.generateLongId() })
                    }
                } else if (respondTag == "${fragmentTag}onlinePayCancel") {
                    // The tag is removed so that a later response with this tag is ignored.
                    handlerTags.remove(respondTag)
                    if (AppSettings.isEnableZeroPrice) {
                        // Here a paid outcome leads to printAndRecordSale through
                        // handleFragmentPayResult's first callback.
                        handleFragmentPayResult(data, respondTag, handleTypeDialog, pendingCode,
                            { printAndRecordSale() },
                            { orderUid = AmountUtils.generateLongId() })
                    } else {
                        val cancelResult = data.result as SdkOnlinePayCancelResult
                        Logger2.info("cancelResult = $cancelResult")
                        val loadingEvent = LoadingEvent()
                        // If the order turned out to be paid, the sale is still recorded and
                        // printed and the event gets status 3. Otherwise the event gets status 1
                        // with the cancelled message.
                        if (cancelResult.isPayed) {
                            printAndRecordSale()
                            loadingEvent.tag = respondTag
                            loadingEvent.status = 3
                            loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_success_already)
                        } else {
                            loadingEvent.tag = respondTag
                            loadingEvent.status = 1
                            loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_cancel_already)
                        }
                        // The event is posted at once only while resumed; otherwise it is kept in
                        // pendingBusEvent.
                        if (isFragmentResumed) {
                            BusProvider.getInstance().post(loadingEvent)
                        } else {
                            pendingBusEvent = loadingEvent
                        }
                    }
                }
            } else if (data.volleyError != null) {
                // On a network error the loading dialog is dismissed. A resumed fragment shows the
                // network warning dialog, whose callbacks do nothing; otherwise only a toast
                // appears.
                loadingDialog.dismissAllowingStateLoss()
                if (isFragmentResumed) {
                    val netDialog = NetWarningDialogFragment.newInstance()
                    netDialog.setListener(object : BaseDialogFragment.DialogListener {
                        override fun onResult(intent: Intent?) {
                        }

                        override fun onCancelled() {
                        }

                        override fun onConfirmed() {
                        }
                    })
                    netDialog.showInFragment(this)
                } else {
                    showToastRes(R.string.net_error_warning)
                }
            } else {
                // Other failures get a new orderUid before the error is shown, so a retry does not
                // reuse the failed id.
                orderUid = AmountUtils.generateLongId()
                showFragmentError(respondTag, data.allErrorMessage)
            }
        }
    }

    /**
     * Handles loading events for gift package operations.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        if (loadingTag.contains("buyGiftPackage")) {
            // callBackCode 1 finishes the purchase. It records and prints, posts a CustomerEvent
            // of type 14, and then either leaves the screen or sets activityStarted when not
            // resumed.
            if (event.callBackCode == 1) {
                printAndRecordSale()
                val customerEvent = CustomerEvent()
                customerEvent.type = 14
                BusProvider.getInstance().post(customerEvent)
                if (isFragmentResumed) {
                    requireActivity().onBackPressed()
                } else {
                    activityStarted = true
                }
            } else if (event.actionCode == 1) {
                ManagerApp.getInstance().cancelAll("${fragmentTag}buyGiftPackage")
                loadingDialog = LoadingDialog.newWithTagMessage(
                    "${fragmentTag}onlinePayCancel",
                    ResourceUtil.getStringRes(R.string.cancel)
                )
                loadingDialog.showInFragment(this)
                cancelOnlinePay()
                addHandlerTag("${fragmentTag}onlinePayCancel")
            }
        } else if (loadingTag == "${fragmentTag}onlinePayCancel") {
            Logger2.info("TAG_ONLINE_PAY_CANCEL = $event")
            when (event.callBackCode) {
                1 -> {
                    // callBackCode 1 from the cancel dialog gives the next attempt a new payment
                    // id.
                    orderUid = AmountUtils.generateLongId()
                }
                4 -> {
                    // callBackCode 4 is kept in pendingBusEvent.
                    pendingBusEvent = event
                }
            }
        }
    }

    /**
     * Adapter class for displaying a list of gift packages.
     */
    inner class GiftPackageAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Shows an empty list while the packages have not loaded.
            return allGiftPackages?.size ?: 0
        }

        override fun getItem(position: Int): SdkGiftPackage {
            return allGiftPackages!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: ViewHolder
            // Rows are reused: a new row is inflated only when there is no view to reuse, and its
            // holder is stored in the view's tag.
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_buy_gift_package, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }
            viewHolder.bind(position)
            return view
        }

        /**
         * ViewHolder for binding data to gift package list items.
         */
        inner class ViewHolder(private val itemView: View) {
            fun bind(position: Int) {
                val giftPackage = allGiftPackages!![position]
                itemView.findViewById<TextView>(ViewIds.name_tv).text = giftPackage.name
                val giftPackageItems = giftPackage.giftPackageItems
                val detailBuilder = StringBuilder()
                // Builds "name*qty、" for each content item; for items A and B this gives
                // "A*q1、B*q2、", and the substring below removes the trailing separator.
                for (item in giftPackageItems) {
                    detailBuilder.append(item.name).append("*").append(AmountUtils.formatDefault(item.quantity)).append("、")
                }
                if (detailBuilder.isNotEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.detail_tv).text = detailBuilder.substring(0, detailBuilder.length - 1)
                } else {
                    itemView.findViewById<TextView>(ViewIds.detail_tv).text = ""
                }
                itemView.findViewById<TextView>(ViewIds.price_tv).text = AmountUtils.formatDefault(giftPackage.sellPrice)
                // The activated state mirrors whether this package is currently chosen.
                itemView.isActivated = selectGiftPackages.contains(giftPackage)
                if (giftPackage.guider != null) {
                    itemView.findViewById<TextView>(ViewIds.guider_tv).text = giftPackage.guider.name
                } else {
                    itemView.findViewById<TextView>(ViewIds.guider_tv).text = getString(R.string.click_select)
                }
                // The listener is set again on every bind, so a reused row acts on the package it
                // now shows.
                itemView.findViewById<TextView>(ViewIds.guider_tv).setOnClickListener {
                    onGuiderButtonClick(giftPackage)
                }
            }

            /**
             * Handles guider selection click.
             */
            private fun onGuiderButtonClick(giftPackage: SdkGiftPackage) {
                // The selector opens with the package's current guider, if any, already chosen.
                val guiders = ArrayList<SdkGuider>(1)
                if (giftPackage.guider != null) {
                    guiders.add(giftPackage.guider)
                }
                val selector = PopupGuiderSelector.newInstance(guiders, true)
                selector.setOnGuiderSelectedListener { selectedGuiders -> onGuiderSelected(giftPackage, selectedGuiders) }
                (activity as BaseActivity).addFragment(selector)
            }

            /**
             * Updates the gift package with the selected guider.
             */
            private fun onGuiderSelected(giftPackage: SdkGiftPackage, guiders: List<SdkGuider>) {
                // Only the first chosen guider is kept; an empty choice clears it. The package
                // object itself is changed, and payWithMethod reads that guider into the sell
                // item.
                if (guiders.size > 0) {
                    giftPackage.guider = guiders[0]
                    itemView.findViewById<TextView>(ViewIds.guider_tv).text = giftPackage.guider.name
                } else {
                    giftPackage.guider = null
                    itemView.findViewById<TextView>(ViewIds.guider_tv).text = getString(R.string.click_select)
                }
            }
        }
    }
}

/*
 * Lets the cashier pick a pass product from the cached catalog, filter it by name, choose a
 * payment method in PopPayFragment, and then pays for it through external payment equipment, a
 * third-party driver, a scanned pay code or a direct HTTP request. Server answers arrive on the
 * Otto bus in onHttpRespond. Only tags first registered with addHandlerTag are handled, and the
 * tag text selects the branch. A successful purchase is saved and printed locally. The customer's
 * pass products are then reloaded and their usage limits validated. Success is reported through a
 * loading event tagged buyPassProduct, which onLoadingEvent turns into a CustomerEvent before
 * leaving the page. ticketUidLong, selectedPassProduct, sdkCustomerPayMethod and loadingDialog are
 * shared by these steps, and checkout may run only after the PopPayFragment callback has set the
 * payment method.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.squareup.otto.Subscribe
import app.jalsazo.CustomerApi
import app.jalsazo.OnlinePayApi
import flags.AppFlags
import butterknife.ButterKnife
import app.callback.ResultCallback
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult as PayResultData
import cn.valririo.www.hardware.printer.oject.NullPrinter
import cn.valririo.www.hardware.printer.oject.PassProductPrintJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.isAvailable
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.vo.ValidateCustomerPassProduct
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.CustomPayMethodAssignCashierDao
import app.db.CustomerPassProductDao
import app.db.CustomerPassProductItemDao
import app.adyen.PaymentEquipmentLauncher
import kotlinx.android.synthetic.main.fragment_customer_pass_product_buy.*
import kotlinx.android.synthetic.main.fragment_customer_pass_product_buy.view.*
import log.Logger2
import app.log.AppLogger
import app.log.PrinterManager
import app.net.ApiConfig
import app.callback.ApiRequest
import app.ui.ResourceUtil
import app.response.EvmeFenUtils
import app.valririo.ui.handleTypeDialog
import app.valririo.ui.handleTypeToast
import app.valririo.ui.handleFragmentPayResult
import app.valririo.ui.showFragmentError
import app.valririo.ui.showFragmentSuccess
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 购买通票的页面
 */
class BuyPassProductFragmentNew : BaseFragment(), View.OnClickListener {
    /**
     * 顾客已有的通票
     */
    private var originalPassProducts: List<PassProduct>? = null
    /**
     * Rebuilt after each reload with one entry per original pass product, and sent inside the
     * CustomerEvent that onLoadingEvent posts when the buy loading completes.
     */
    private var checkedProducts: MutableList<CheckedPassProduct>? = null
    /**
     * Read from the "sdkCustomer" argument in onCreateView with a non-null cast, so newInstance
     * must be given a customer; its uid is put into every query and purchase request.
     */
    private var customer: SdkCustomer? = null
    /**
     * The shown code only ever sets this to false, just before each save; onDestroyView posts a
     * CustomerEvent for the customer only while it is true.
     */
    private var passProductChanged = false
    /**
     * Reads availablePassProducts directly, so every place that replaces or refills that list must
     * call notifyDataSetChanged afterwards.
     */
    private var passproductAdapter: PassProductAdapter? = null
    /**
     * Set by the buy button before any check runs; checkout, saveCustomerPassProduct and
     * payByMethodFrom all dereference it with !!.
     */
    private var selectedPassProduct: PassProduct? = null

    /**
     * The first guider returned by PopPayFragment; its uid is sent as guiderUid (0 when there is
     * none), and it is the only guider printed on the receipt.
     */
    private var guider: SdkGuider? = null
    /**
     * Set by the PopPayFragment callback, and later replaced by the merged method in payFrom or by
     * the method matched in updatePayMethodFromTicket; every save and request uses whichever value
     * it holds at that moment.
     */
    private var sdkCustomerPayMethod: SdkCustomerPayMethod? = null
    private var guiders: List<SdkGuider>? = null
    /**
     * Replaced by showPayLoading and by the cancel flow; in the cancel branch of onHttpRespond the
     * loading event is filled in only while this is non-null.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * The scanned pay code from WaitOnlinePayScannerActivity; other pay paths reset it to null,
     * and it is handed to handleFragmentPayResult for retries.
     */
    private var payCode: String? = null
    /**
     * True for a normal payment; payWithCode clears it, so a retry with a code does not open a
     * second pay dialog on top of the existing one.
     */
    private var shouldShowLoading = true
    /**
     * Starts as a deep copy of the logged-in cashier, and setCashier replaces it after an
     * authorization; its uid and job number go into the purchase request.
     */
    private var cashier: SdkCashier? = RamStatic.cashierData?.loginCashier?.deepCopy()
    /**
     * Chosen in PopPayFragment; when true, saveCustomerPassProduct prints a full pass product
     * receipt, and when false it prints at most a NullPrinter job.
     */
    private var useLocalPay = true
    /**
     * Filled in onCreateView, before onViewCreated creates the adapter that reads it; the search
     * task swaps it for a filtered list.
     */
    private lateinit var availablePassProducts: MutableList<PassProduct>
    /**
     * Debounce timer for the search box; each text change cancels it and makes a new one, and
     * onDestroyView cancels the last one.
     */
    private var timer: Timer? = null

    /**
     * 订单号
     */
    private var ticketUidLong: Long = 0
    /**
     * Thread name given to each debounce Timer.
     */
    private val searchTag: String = "timer-search"
    /**
     * Example: typing "abc" schedules a search 200 ms later; typing another letter inside that
     * window cancels it and schedules a new one.
     */
    private val searchDelayMs: Long = 200

    /**
     * loading样式
     */
    private val loadingStyle: Int = 10

    /**
     * The order matters: the view is inflated and bound, the bus is registered before any request
     * can answer, and the customer is read before the product list is built.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // rootView belongs to BaseFragment, and the click check in afterTextChanged reads input_et
        // through it again.
        rootView = inflater.inflate(R.layout.fragment_customer_pass_product_buy, container, false)
        ButterKnife.bind(this, rootView)
        registerBus()
        // The non-null cast throws here when newInstance was given a null customer.
        customer = requireArguments().getSerializable("sdkCustomer") as SdkCustomer
        // Must run before onViewCreated, because the adapter's getCount reads the lateinit list at
        // once.
        loadAvailablePassProducts()
        return rootView
    }

    /**
     * Wires the back label, the product list and the search box, all of which need views that
     * exist only after inflation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //1.按键处理
        back_tv.setOnClickListener(this)
        //2.顾客通票列表
        passproductAdapter = PassProductAdapter()
        // The adapter reads the fragment's list directly rather than holding its own copy.
        lv.setAdapter(passproductAdapter)
        //3.初始化通票的查询
        initSearch()
    }

    /**
     * 设置当前的收银员
     *
     * @param cashier 收银员
     */
    fun setCashier(cashier: SdkCashier) {
        // Called after AuthDialogFragment verifies another cashier; the repeated payByMethodFrom
        // then checks permission and builds the request with this cashier.
        this.cashier = cashier
    }

    /**
     * 保存次卡
     */
    private fun saveCustomerPassProduct() {
        // The saved record uses ticketUidLong as its uid, so it shares its id with the payment of
        // the same attempt; availableTimes starts at the product's full times.
        val customerPassProduct = SyncCustomerPassProduct()
        customerPassProduct.uid = ticketUidLong
        customerPassProduct.availableTimes = selectedPassProduct!!.times
        customerPassProduct.passProductUid = selectedPassProduct!!.uid
        customerPassProduct.customerUid = customer!!.uid
        customerPassProduct.chargeUserId = 0
        // The cashier uid saved here comes from the logged-in cashier, whereas payByMethodFrom
        // sends this.cashier's uid; the two differ after an authorization.
        customerPassProduct.cashierUid = RamStatic.cashierData.loginCashier.uid
        customerPassProduct.buyDate = DateUtil.getNowDate()
        customerPassProduct.payMethod = sdkCustomerPayMethod!!.name
        CustomerPassProductDao.getInstance().saveProduct(customerPassProduct)

        // Records the price and payment method on the shared cashier data, before printing, so the
        // print job built from that data includes this sale.
        RamStatic.cashierData.buyPassProduct(
            selectedPassProduct!!.price,
            sdkCustomerPayMethod
        )
        // Local pay prints a receipt with the method's display name and the chosen guider.
        if (useLocalPay) {
            val printJob: PassProductPrintJob = PassProductPrintJob(
                RamStatic.cashierData, customer,
                selectedPassProduct, sdkCustomerPayMethod!!.displayName
            )
            // Holds at most one guider, since only the first one picked is kept.
            val guiderList: MutableList<SdkGuider> = ArrayList(1)
            if (guider != null) {
                guiderList.add(guider!!)
            }
            printJob.setGuiders(guiderList)
            PrinterManager.getInstance().print(printJob)
        } else {
            // Without local pay, only method code 1 sends a print job, and that job is the
            // NullPrinter instance.
            if (sdkCustomerPayMethod!!.code != null && sdkCustomerPayMethod!!.code == 1) {
                PrinterManager.getInstance().print(NullPrinter.getInstance())
            }
        }

        // Runs on every save, whichever path led here, with the same price, method and ticket id
        // as the saved record.
        CustomerApi.payByThirdParty(
            selectedPassProduct!!.price,
            sdkCustomerPayMethod,
            ticketUidLong,
            "次卡购买"
        )
    }

    /**
     * 保存次卡, 然后重新获取会员的次卡信息
     */
    private fun refreshPassProducts() {
        // The success callback of handleFragmentPayResult; it saves the purchase and then asks for
        // the customer's card times, whose answer is handled in the getPassProduct branch of
        // onHttpRespond.
        passProductChanged = false
        saveCustomerPassProduct()
        val httpTag = tag + "getPassProduct"
        CustomerApi.queryCardTimes(customer!!.uid, httpTag)
        addHandlerTag(httpTag)
    }

    /**
     * Handles two tag families: buy loading events, which either finish the purchase or start a
     * cancel, and the answers of the cancel loading dialog.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        // callBackCode 1 means the buy loading has finished, so the result is posted and the page
        // is left; actionCode 1 starts a cancel of the online payment.
        if (loadingTag.contains("buyPassProduct")) {
            if (event.callBackCode == 1) {
                val customerEvent = CustomerEvent()
                customerEvent.type = 5
                customerEvent.setPassProducts(checkedProducts)
                BusProvider.getInstance().post(customerEvent)
                hideLoading()
                // While the fragment is not resumed it sets activityStarted instead of going back.
                if (resumed) {
                    requireActivity().onBackPressed()
                } else {
                    activityStarted = true
                }
            }
            if (event.actionCode == 1) {
                // Drops pending requests tagged buyPassProduct before the server is asked to
                // cancel the payment.
                ManagerApp.getRequestQueue().cancelAll(
                    tag + "buyPassProduct"
                )
                loadingDialog = LoadingDialog.newWithTagMessage(
                    tag + "onlinePayCancel",
                    ResourceUtil.getStringRes(R.string.cancel)
                )
                loadingDialog!!.show(this)
                cancelOnlinePayment()
                // Registering the cancel tag lets onHttpRespond accept the cancel answer.
                addHandlerTag(tag + "onlinePayCancel")
            }
        } else if (loadingTag == tag + "onlinePayCancel") {
            Logger2.info("TAG_ONLINE_PAY_CANCEL = " + event)
            when (event.callBackCode) {
                // A new ticket id makes the next attempt use a fresh order id rather than the
                // cancelled one.
                1 ->
                    // 将订单号重置
                    ticketUidLong = AmountUtils.generateLongId()

                // Code 4 opens a non-cancelable loading dialog again and reloads the customer's
                // cards; while the fragment is not resumed the event is stored in pendingBusEvent
                // instead.
                4 -> {
                    if (resumed) {
                        showPayLoading(1, null)
                        val httpTag = tag + "getPassProduct"
                        CustomerApi.queryCardTimes(customer!!.uid, httpTag)
                        addHandlerTag(httpTag)
                    } else {
                        pendingBusEvent = event
                    }
                }
            }
        }
    }

    /**
     * 取消在线支付
     */
    private fun cancelOnlinePayment() {
        // The zero-price setting selects the cancel API; both calls cancel by ticketUidLong, and
        // only the first one also needs the method code.
        if (AppSettings.isEnableZeroPrice) {
            OnlinePayApi.cancelPaymentRequest(
                null,
                ticketUidLong,
                sdkCustomerPayMethod!!.code,
                tag
            )
        } else {
            OnlinePayApi.cancelOnlinePay(ticketUidLong, null, tag)
        }
    }

    /**
     * Ignores any tag not registered through addHandlerTag. Success branches are chosen by tag:
     * buy, attached info, card times, cancel and validation. Failures share a single error path.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        var respondTag = data.tag
        if (handlerTags.contains(respondTag)) {
            if (data.isSuccess) {
                //2.保存通票并发打印
                if (respondTag.contains("buyPassProduct")) {
                    val payMethodCode: Int? = sdkCustomerPayMethod!!.code
                    // With zero price enabled and codes 11 or 13 or a general open pay, the result
                    // is handed to handleFragmentPayResult, which may retry through payWithCode or
                    // finish through refreshPassProducts; the return skips the local save below.
                    if (AppSettings.isEnableZeroPrice
                        && (payMethodCode == 11
                            || payMethodCode == 13 || sdkCustomerPayMethod!!.isGeneralOpenPay)
                    ) {
                        handleFragmentPayResult(data,
                            respondTag,
                            handleTypeToast,
                            payCode,
                            { code: String -> payWithCode(code) },
                            { refreshPassProducts() }
                        )
                        return
                    }
                    // In every other case the purchase is complete here, so it is saved and
                    // printed before the customer's full attached info is requested.
                    passProductChanged = false
                    saveCustomerPassProduct()
                    val customerAttachedInfoTag: String = tag + "customerAttachedInfo"
                    CustomerApi.queryAttachedInfoAll(tag, customer!!.uid)
                    addHandlerTag(customerAttachedInfoTag)
                } else if (respondTag == tag + "customerAttachedInfo") {
                    // This answer replaces the local pass product tables with the server's list.
                    val attachedInfo = data.result as CustomerAttachedInfo
                    val productList: List<SyncCustomerPassProduct> = attachedInfo.getPassProducts()
                    //原始的通票数据
                    val customerPassProducts = productList.toTypedArray<SyncCustomerPassProduct>()
                    // Both tables are cleared before saving, so afterwards they hold exactly the
                    // server's products and their items.
                    CustomerPassProductItemDao.getInstance().reset()
                    CustomerPassProductDao.getInstance().dropTable()
                    val size: Int = productList.size
                    // Items are saved only for products that have a non-empty item list.
                    for (i in 0..<size) {
                        val t: SyncCustomerPassProduct = productList[i]
                        CustomerPassProductDao.getInstance().saveProduct(t)
                        val items = t.getCustomerPassProductItems()
                        if (items != null && !items.isEmpty()) {
                            CustomerPassProductItemDao.getInstance()
                                .saveAll(t.getCustomerPassProductItems())
                        }
                    }
                    // The converted, sorted list is what both the validation branch and the list
                    // of checked products go through.
                    originalPassProducts = CustomerApi.convertToPassProducts(customerPassProducts)
                    CustomerApi.sortPassProducts(originalPassProducts)

                    // Rebuilt empty here, and then filled either below or in the validation
                    // branch.
                    checkedProducts = ArrayList(originalPassProducts!!.size)
                    //4. 开始验证会员通票
                    val usageLimitUids: ArrayList<Long> = CustomerApi.collectUsageLimitUids(
                        originalPassProducts
                    )
                    // Products with a usage limit need a server check before their canUse value is
                    // known; if there are none, every product is marked usable and success is
                    // reported at once.
                    if (ListUtil.isNotEmpty(usageLimitUids)) {
                        CustomerApi.validateCustomerPassProduct(
                            tag,
                            customer!!.uid, usageLimitUids
                        )
                        addHandlerTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT")
                    } else {
                        for (t in originalPassProducts!!) {
                            val checkedProduct = CheckedPassProduct()
                            checkedProduct.setPassProduct(t)
                            //如果没有使用限制, 则可以用
                            checkedProduct.setCanUse(1)
                            checkedProducts!!.add(checkedProduct)
                        }
                        // Posting a buyPassProduct event with status 1 drives the loading dialog
                        // to its success state, which later comes back to onLoadingEvent as a
                        // completion.
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = tag + "buyPassProduct"
                        loadingEvent.status = 1
                        loadingEvent.type = 0
                        loadingEvent.msg = ResourceUtil.getStringRes(R.string.buy_pass_product_success)
                        BusProvider.getInstance().post(loadingEvent)
                    }
                } else if (respondTag.contains("getPassProduct")) {
                    //刷新会员的通票, 然后显示
                    val products = data.result as Array<SyncCustomerPassProduct>
                    for (product in products) {
                        //重新保存所有的会员通票
                        CustomerPassProductDao.getInstance().saveProduct(product)
                    }
                    originalPassProducts = CustomerApi.convertToPassProducts(products)
                    CustomerApi.sortPassProducts(originalPassProducts)
                    // The same validation fork as the attached-info branch, but success is
                    // reported through showFragmentSuccess.
                    checkedProducts = ArrayList(originalPassProducts!!.size)
                    val usageLimitUids: ArrayList<Long> = CustomerApi.collectUsageLimitUids(
                        originalPassProducts
                    )
                    if (ListUtil.isNotEmpty(usageLimitUids)) {
                        CustomerApi.validateCustomerPassProduct(
                            tag,
                            customer!!.uid, usageLimitUids
                        )
                        addHandlerTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT")
                    } else {
                        for (t in originalPassProducts!!) {
                            val checkedProduct = CheckedPassProduct()
                            checkedProduct.setPassProduct(t)
                            //如果没有使用限制, 则可以用
                            checkedProduct.setCanUse(1)
                            checkedProducts!!.add(checkedProduct)
                        }

                        // 通知loading显示购买成功
                        showFragmentSuccess(this
                                .tag + "buyPassProduct",
                            R.string.buy_pass_product_success
                        )
                    }
                } else if (respondTag == tag + "onlinePayCancel") {
                    // Removing the tag makes the fragment ignore any repeated cancel answer.
                    handlerTags.remove(respondTag)
                    if (AppSettings.isEnableZeroPrice) {
                        // With zero price enabled, the dialog-type result handler decides whether
                        // to retry with a code or to save and reload.
                        handleFragmentPayResult(data,
                            respondTag, handleTypeDialog, payCode,
                            { code: String -> payWithCode(code) },
                            { refreshPassProducts() }
                        )
                        return
                    }
                    //1. 取消在线支付
                    val cancelResult = data.result as SdkOnlinePayCancelResult?
                    Logger2.info("cancelResult = $cancelResult")
                    val loadingEvent: LoadingEvent = LoadingEvent()
                    if (cancelResult != null) {
                        AppLogger.getInstance().logMessage(
                            tag, "取消支付的结果：",
                            JsonUtil.getGson().toJson(cancelResult)
                        )
                        // The payment can go through even though a cancel was asked for; in that
                        // case the purchase is saved, and the event gets status 3 instead of the
                        // status 1 of a real cancel.
                        if (cancelResult.isPayed()) {
                            // 已经完成支付
                            saveCustomerPassProduct()
                            // The event fields are filled in only when a dialog exists; otherwise
                            // an empty LoadingEvent is posted.
                            if (loadingDialog != null) {
                                loadingEvent.tag = respondTag
                                loadingEvent.status = 3
                                loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_success_already)
                            }
                        } else {
                            //未完成支付
                            if (loadingDialog != null) {
                                loadingEvent.tag = respondTag
                                loadingEvent.status = 1
                                loadingEvent.msg = ResourceUtil.getStringRes(R.string.pay_cancel_already)
                            }
                        }
                    } else {
                        AppLogger.getInstance().logMessage(
                            tag, "取消支付的结果：",
                            getString(R.string.pay_cancel_already)
                        )
                        if (loadingDialog != null) {
                            loadingEvent.tag = respondTag
                            loadingEvent.status = 1
                            loadingEvent.msg = getString(R.string.pay_cancel_already)
                        }
                    }
                    // Posting is put off until resume, so that the dialog is not updated while the
                    // fragment is in the background.
                    if (resumed) {
                        BusProvider.getInstance().post(loadingEvent)
                    } else {
                        pendingBusEvent = loadingEvent
                    }
                } else if (respondTag
                        .endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")
                ) {
                    // The cast expects an array of validation results.
                    val validateCustomerPassProducts: Array<ValidateCustomerPassProduct> =
                        data.result as Array<ValidateCustomerPassProduct>
                    //有使用限制的, 在返回值中查找对应的结果
                    for (t in originalPassProducts!!) {
                        val usageLimitType: Int? = t.getUsageLimitType()
                        val checkedProduct: CheckedPassProduct = CheckedPassProduct()
                        checkedProduct.setPassProduct(t)
                        if (usageLimitType == 0) {
                            checkedProduct.setCanUse(1)
                        } else {
                            for (validateCustomerPassProduct in validateCustomerPassProducts) {
                                val validateUid = validateCustomerPassProduct.customerPassproductUid
                                val productUid = t.getCustomerPassProductUid()
                                if (validateUid == productUid) {
                                    checkedProduct.setCanUse(validateCustomerPassProduct.canUse)
                                    checkedProduct.setCountStartTime(validateCustomerPassProduct.countStartTime)
                                    checkedProduct.setUseTimesFromCountStartTime(
                                        validateCustomerPassProduct
                                            .useTimesFromCountStartTime
                                    )
                                    break
                                }
                            }
                        }
                        checkedProducts!!.add(checkedProduct)
                    }
                    // Success is reported once, after every card has been checked.
                    showFragmentSuccess(this
                            .tag + "buyPassProduct",
                        R.string.buy_pass_product_success
                    )
                }
            } else {
                // Network errors show a warning dialog, or a toast while not resumed, and return
                // without making a new ticket id.
                if (data.getVolleyError() != null) {
                    //网络错误
                    hideLoading()
                    loadingDialog!!.dismissAllowingStateLoss()
                    if (resumed) {
                        val warningDialogFragment: BaseDialogFragment =
                            NetWarningDialogFragment.newInstance()
                        // All three callbacks are empty, so the dialog only informs the cashier.
                        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                            override fun onCancelled() {
                            }

                            override fun onResult(intent: Intent?) {
                            }

                            override fun onConfirmed() {
                            }
                        })
                        warningDialogFragment.show(this)
                    } else {
                        showToastRes(R.string.net_error_warning)
                    }
                    return
                }
                // Reload and validation failures are shown on the buy loading dialog, because the
                // purchase itself has already gone through.
                if (respondTag.contains("getPassProduct")
                    || respondTag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")
                ) {
                    respondTag = tag + "buyPassProduct"
                }
                //将订单号重置
                ticketUidLong = AmountUtils.generateLongId()
                val allErrorMessage: String = data.getAllErrorMessage()
                showFragmentError(respondTag, allErrorMessage)
            }
        }
    }

    /**
     * 搜索通票列表
     */
    private fun searchPassProducts() {
        // The text is escaped with sqliteEscape and lower-cased before matching; the filtering
        // runs through AsyncTaskHelper, off the UI thread.
        val keyword = StringUtil2.sqliteEscape(
            input_et.text.toString()
        ).lowercase()
        AsyncTaskHelper.execute(
            PassProductSearchTask(
                keyword,
                this
            )
        )
    }

    /**
     * 搜索次卡的异步类
     */
    private class PassProductSearchTask(
        private val keyword: String,
        private val buyPassProduct: BuyPassProductFragmentNew,
    ) : Runnable {
        /**
         * Filters the list as it is now, not the full catalog. Example: [Yoga, Swim] with "yoga"
         * gives [Yoga]. A later search for "swim" then runs on [Yoga] and gives an empty list,
         * until clearing the box or an empty search reloads the catalog. Null names never match.
         */
        override fun run() {
            val temp: MutableList<PassProduct> = ArrayList()
            for (passProduct in buyPassProduct.availablePassProducts) {
                if (passProduct.productName?.lowercase()?.contains(keyword) == true) {
                    temp.add(passProduct)
                }
            }
            // The list is swapped on the background thread, while the adapter is only told about
            // it on the UI thread.
            buyPassProduct.availablePassProducts = temp
            // If the fragment is no longer attached, activity is null and the notify is skipped.
            buyPassProduct.activity?.runOnUiThread {
                buyPassProduct.passproductAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Does nothing when EvmeFenUtils has no config for the method code. On success it sends the
     * purchase with no pay code, and on error it shows the driver's message or a generic failure
     * toast.
     */
    private fun payByThirdPartyDriver(orderAmount: BigDecimal) {
        val payMethodCode: Int = sdkCustomerPayMethod!!.code
        val payConfig: ThirdPartyDrivePayConfig? = EvmeFenUtils.getPayConfig(payMethodCode)
        if (payConfig == null) {
            return
        }
        // The loading shown while the driver runs can be cancelled.
        showLoadingCancelable(true)
        EvmeFenUtils.startPay(
            orderAmount,
            ticketUidLong,
            payConfig,
            object : ResultCallback {
                override fun success() {
                    hideLoading()
                    showToastRes(R.string.pay_success)
                    payCode = null
                    shouldShowLoading = true
                    payFrom(null)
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

    /**
     * Request 12356 returns the scanned pay code and sends the purchase with it. Request 16841
     * carries a PayResultData: a count of 0 is taken as success, which updates the method from the
     * returned payment and sends the purchase, while any other count shows result.code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            // The scanner's answer is read without a null check on data.
            payCode = data!!.getStringExtra("code")
            shouldShowLoading = true
            payFrom(payCode)
        } else if (requestCode == 16841) {
            Logger2.info("resultCode = $resultCode")
            // A missing intent ends handling without a message.
            val result: PayResultData = (data ?: return).getSerializableExtra("payResultData") as PayResultData
            if (Activity.RESULT_OK == resultCode) {
                // 支付错误码
                if (result.count == 0) {
                    showToastRes(R.string.pay_success)
                    val payType: SdkTicketPayment? =
                        data.getSerializableExtra("pay_type") as? SdkTicketPayment
                    updatePayMethodFromTicket(payType)
                    payCode = null
                    shouldShowLoading = true
                    payFrom(null)
                } else {
                    val error: String? = result.code
                    if (error != null) {
                        showToast(error)
                    } else {
                        showToastRes(R.string.pay_fail)
                    }
                }
            } else {
                val error: String? = result.code
                showToast(error)
            }
        }
    }

    /**
     * 更新支付方式
     *
     * @param payment 已选支付方式
     */
    private fun updatePayMethodFromTicket(payment: SdkTicketPayment?) {
        // Takes the first method in RamStatic.sdkPayMethods whose code matches; a null payment or
        // no match leaves the current method in place.
        if (payment != null) {
            val selectCode: Int? = payment.payMethodCode
            for (payMethod in RamStatic.sdkPayMethods) {
                if (selectCode == payMethod.code) {
                    this.sdkCustomerPayMethod = payMethod
                    break
                }
            }
        }
    }

    /**
     * 买次卡
     */
    private fun checkout() {
        // Needs both selectedPassProduct and sdkCustomerPayMethod; the PopPayFragment callback
        // sets the method just before it calls this.
        if (selectedPassProduct != null) {
            // 生成新的订单号, 支付的时候会用到
            ticketUidLong = AmountUtils.generateLongId()
            val code = sdkCustomerPayMethod!!.code
            var hasThirdPayDriver = false
            // Excluded codes go to external payment equipment, but only when the third-party flag
            // is on; otherwise they fall through to the paths below.
            if (RamStatic.excludedPayCodes.contains(code)) {
                if (AppFlags.HAS_THIRD_PARTY_PAY) {
                    hasThirdPayDriver = true
                    PaymentEquipmentLauncher.startPayFromFragment(
                        activity, this, ticketUidLong.toString(),
                        selectedPassProduct!!.price, sdkCustomerPayMethod, null, null, null, null
                    )
                }
            }
            // Codes known to EvmeFenUtils go to the third-party driver, and all others send the
            // purchase with no pay code and with loading shown.
            if (!hasThirdPayDriver) {
                if (EvmeFenUtils.isUnionPayErrorCode(
                        code
                    )
                ) {
                    payByThirdPartyDriver(selectedPassProduct!!.price)
                } else {
                    this.payCode = null
                    shouldShowLoading = true
                    payFrom(null)
                }
            }
        } else {
            showToastRes(R.string.select_pass_product_first)
        }
    }

    /**
     * 显示支付loading
     *
     * @param payCode       支付方式的id
     * @param sdkCustomerPayMethod 支付方式
     */
    private fun showPayLoading(payCode: Int, sdkCustomerPayMethod: SdkCustomerPayMethod?) {
        // Only codes 11 and 13 and general open pay get a cancelable dialog; refreshPassProducts'
        // caller in onLoadingEvent passes 1 with no method, so its dialog cannot be cancelled.
        val allowCancel: Boolean = payCode == 11 || payCode == 13
                || (sdkCustomerPayMethod != null && sdkCustomerPayMethod.isGeneralOpenPay)
        loadingDialog = LoadingDialog.newInstance(
            tag + "buyPassProduct",
            ResourceUtil.getStringRes(R.string.buy_pass_product),
            if (allowCancel) 1 else 0, loadingStyle
        )
        loadingDialog!!.show(this)
    }

    /**
     * 发起支付
     *
     * @param code 付款条形码, 可空
     */
    private fun payFrom(code: String?) {
        // Online methods other than face pay need a pay code. Without one, the scanner opens, and
        // its result comes back through onActivityResult with a code, so this branch is skipped
        // the second time.
        if (sdkCustomerPayMethod!!.isOnlinePayExcludeFacePay && StringUtil2.isEmpty(
                code
            )
        ) {
            val intent: Intent = Intent(activity, WaitOnlinePayScannerActivity::class.java)
            startActivityForResult(intent, 12356)
        } else {
            // For group pay, the method is first swapped for the merged one, so the request and
            // the later save both use it; on error only a toast is shown.
            if (sdkCustomerPayMethod!!.isGroupPay) {
                RamStatic.fetchMergedPayMethod(
                    code,
                    object : SdkCustomerPayMethod.PayMethodMergeSettingListener {
                        override fun success(payMethod: SdkCustomerPayMethod) {
                            sdkCustomerPayMethod = payMethod
                            payByMethodFrom(sdkCustomerPayMethod!!, code)
                        }

                        override fun error(msg: String) {
                            showToast(msg)
                        }
                    })
            } else {
                payByMethodFrom(sdkCustomerPayMethod!!, code)
            }
        }
    }

    /**
     * 根据支付方式发起支付请求
     *
     * @param sdkCustomerPayMethod 支付方式
     * @param codeText             付款码
     */
    private fun payByMethodFrom(sdkCustomerPayMethod: SdkCustomerPayMethod, codeText: String?) {
        // If the current cashier may not use this method, an authorization dialog opens. A
        // verified cashier replaces the current one and the whole call repeats, checking the
        // permission again, while a cancel drops the payment.
        val isCashierAllow: Boolean = CustomPayMethodAssignCashierDao.isCashierAllowed(
            sdkCustomerPayMethod.code, cashier
        )
        if (!isCashierAllow) {
            val paydialog: AuthDialogFragment = AuthDialogFragment.newInstanceWithMsg(
                -1, getString(
                    R.string.current_cashier_not_allow_payment,
                    sdkCustomerPayMethod.displayName
                ), getString(
                    R.string.the_way_cashier_payment_auth
                )
            )
            paydialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    setCashier(cashier)
                    payByMethodFrom(sdkCustomerPayMethod, codeText)
                }

                override fun onCancel() {
                    // intentionally blank
                }
            })
            paydialog.show(this)
            return
        }
        val payMethodCode = sdkCustomerPayMethod.code
        // A copy of the base params, so adding purchase fields does not change
        // ApiConfig.baseParams.
        val map: MutableMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.baseParams)
        var apiName = sdkCustomerPayMethod.apiName
        // Code 13 replaces the method's apiName with a fixed name.
        if (payMethodCode == 13) {
            apiName = "微信"
        }
        //2. 开始buyPassProduct购买
        map.put("uid", ticketUidLong)
        map.put("customerUid", customer!!.uid)
        map.put("passProductUid", selectedPassProduct!!.uid)
        map.put("cashierUid", cashier!!.uid)
        map.put("payMethod", apiName)
        // Without a guider, 0 is sent and used to build the items.
        val guideUid: Long = if (guider != null) guider!!.uid else 0
        map.put("guiderUid", guideUid)
        map.put("payMethodCode", payMethodCode)
        // 构建传给服务器的items
        val passProductItems = CustomerApi.buildBuyPassProductItems(
            selectedPassProduct,
            guideUid
        )
        // The items field is left out when the builder returns null or an empty list.
        if (passProductItems != null && !passProductItems.isEmpty()) {
            map.put("items", passProductItems)
        }
        val httpTag = tag + "buyPassProduct"
        // Codes 11, 12 and 13 and general open pay go through online payment, with the purchase
        // fields packed as JSON extraData; all other methods call buyPassProduct directly with the
        // default retry policy. Every path uses the same buyPassProduct tag.
        if (payMethodCode == 11 || payMethodCode == 13 || payMethodCode == 12 || sdkCustomerPayMethod.isGeneralOpenPay
        ) {
            if (!AppSettings.isEnableZeroPrice) {
                val url: String = ApiConfig.buildUrl(
                    ApiConfig.baseUrl,
                    "pos/v1/UnifiedPayment/PosScanClient"
                )
                val onlinePayParams: MutableMap<String?, Any?> = HashMap(ApiConfig.baseParams)
                val totalAmount = selectedPassProduct!!.price
                val paymentIdParam: String = "${ticketUidLong}"
                // General open pay sends the method's name, and other methods send the apiName
                // chosen above.
                val paymethodParam: String? = if (sdkCustomerPayMethod.isGeneralOpenPay) sdkCustomerPayMethod.getName() else apiName
                onlinePayParams.put("totalAmount", totalAmount)
                onlinePayParams.put("paymentId", paymentIdParam)
                onlinePayParams.put("paymethod", paymethodParam)
                onlinePayParams.put("code", codeText)
                onlinePayParams.put("extraData", JsonUtil.getGson().toJson(map))
                onlinePayParams.put("businessType", "passproductpurchase")
                if (cashier != null) {
                    onlinePayParams.put("cashierNumber", cashier!!.getJobNumber())
                }
                onlinePayParams.put("remark", ClickGuard.getRemark())

                val req = ApiRequest<Any>(url, onlinePayParams, null, httpTag)
                // Online payment uses the query retry policy rather than the default one used for
                // buyPassProduct.
                req.setRetryPolicy(ApiRequest.queryRetryPolicy())
                ManagerApp.getRequestQueue().add(req)
            } else {
                val extraData: String = JsonUtil.getGson().toJson(map)
                val amount = selectedPassProduct!!.price
                val retryPolicy = ApiRequest.queryRetryPolicy()
                OnlinePayApi.onlinePay(
                    ticketUidLong, codeText, amount, payMethodCode,
                    null, "passproductpurchase", extraData, null, httpTag,
                    retryPolicy
                )
            }
        } else {
            val url: String = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/passproduct/buyPassProduct"
            )
            val req = ApiRequest<Any>(url, map, null, httpTag)
            req.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(req)
        }

        // The tag is registered for every path, so the answer reaches onHttpRespond whichever
        // endpoint was called.
        addHandlerTag(httpTag)
        // A retry through payWithCode skips this, so the dialog that is already open stays the
        // only one.
        if (shouldShowLoading) {
            showPayLoading(payMethodCode, sdkCustomerPayMethod)
        }
    }

    /**
     * 使用付款码发起支付, 不显示支付loading
     *
     * @param payCode 付款码
     */
    private fun payWithCode(payCode: String) {
        // Used as the retry callback of handleFragmentPayResult.
        shouldShowLoading = false
        payFrom(payCode)
    }

    /**
     * 加载可用的次卡
     */
    private fun loadAvailablePassProducts() {
        // Rebuilt from RamStatic.passProducts each time, which undoes any earlier search filter;
        // expireDate is written on the shared catalog objects themselves.
        availablePassProducts = ArrayList(RamStatic.passProducts.size)
        for (passProduct in RamStatic.passProducts) {
            // The session can exclude cards, and cards that isAvailable rejects
            // are left out. The card's own limit end time becomes its expireDate, which the click
            // check compares against the current time.
            if (RamStatic.session.isPassProductHidden(passProduct)) {
                continue
            }
            //判断次卡的可用日期
            if (passProduct.isAvailable()) {
                if (passProduct.limitEndDateTime != null) {
                    passProduct.expireDate = passProduct.limitEndDateTime.toString()
                }
                availablePassProducts.add(passProduct)
            }
        }
    }

    /**
     * 初始化次卡的搜索
     */
    private fun initSearch() {
        // Clears the text and reloads the full list; setText also triggers afterTextChanged, which
        // hides this button again.
        clear_ib.setOnClickListener {
            input_et.setText("")
            loadAvailablePassProducts()
            passproductAdapter?.notifyDataSetChanged()
        }

        // An empty search reloads the full list, and any other search filters the current list.
        // Returning false leaves the default editor action handling in place.
        input_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                input_et.requestFocus()
                if (input_et.getText().toString().length == 0) {
                    loadAvailablePassProducts()
                    passproductAdapter?.notifyDataSetChanged()
                } else {
                    searchPassProducts()
                }
            }
            false
        }

        input_et.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Each change cancels the pending search. Only text longer than 2 characters
                // schedules a new one, so one or two characters never search on their own; the
                // search runs on the Timer's thread.
                override fun afterTextChanged(s: Editable?) {
                    if (timer != null) {
                        timer!!.cancel()
                    }
                    timer = Timer(searchTag)
                    if (input_et.length() > 0) {
                        clear_ib.visibility = View.VISIBLE
                        // Keeps the cursor at the end of the text after each change.
                        input_et.setSelection(rootView.input_et.length())

                        if (input_et.length() > 2) {
                            timer!!.schedule(object : TimerTask() {
                                override fun run() {
                                    searchPassProducts()
                                }
                            }, searchDelayMs)
                        }
                    } else {
                        clear_ib.visibility = View.GONE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }
            })
    }

    /**
     * The timer is cancelled before the view goes away, so no search runs against destroyed views.
     */
    override fun onDestroyView() {
        timer?.cancel()
        if (passProductChanged) {
            val event: CustomerEvent = CustomerEvent()
            event.type = 5
            event.sdkCustomer = customer
            BusProvider.getInstance().post(event)
        }
        super.onDestroyView()
    }

    /**
     * 次卡的适配器
     */
    inner class PassProductAdapter : BaseAdapter() {
        /**
         * 购买按键的监听
         */
        val consumeClickListener: View.OnClickListener = View.OnClickListener click@{ v: View ->
            if (ClickGuard.isFastClick()) {
                // A fast repeated click is ignored here, so a single product cannot open two
                // payment popups.
                return@click
            }

            // A pass product cannot be bought while the current sale still holds products.
            if (RamStatic.session.sellingData.products.size > 0) {
                // 有商品
                showToastRes(R.string.selling_warning)
                return@click
            }
            // The position comes from the tag set in bind, so it indexes availablePassProducts as
            // it was when the row was bound.
            val pos = v.getTag(R.id.tag_position) as Int
            Logger2.info("consumeClickListener position = $pos")
            // The product is selected before the checks below, so it stays selected even when one
            // of them rejects the click.
            selectedPassProduct = availablePassProducts.get(pos)
            //判断可用日期
            val expireDate = selectedPassProduct!!.expireDate
            var limitEndDateTime: String? = null
            if (selectedPassProduct!!.limitEndDateTime != null) {
                limitEndDateTime = DateUtil.formatDateTime(selectedPassProduct!!.limitEndDateTime)
            }
            // A disabled product is rejected without any toast.
            if (selectedPassProduct!!.enable != 1) {
                return@click
            }

            // Both checks compare date-time strings character by character, so they follow time
            // order only when both strings share one format; expireDate holds
            // limitEndDateTime.toString(), while the second check uses DateUtil's format.
            if (!StringUtil2.isEmpty(expireDate)
                && DateUtil.getNowDateTime().compareTo(
                    expireDate
                ) > 0
            ) {
                showToastRes(R.string.pass_product_expired)
                return@click
            }
            if (!StringUtil2.isEmpty(limitEndDateTime)
                && DateUtil.getNowDateTime().compareTo(
                    limitEndDateTime!!
                ) > 0
            ) {
                showToastRes(R.string.pass_product_expired)
                return@click
            }
            // The popup is prefilled with the previous method, guiders and local-pay choice, so a
            // second purchase starts from the last settings.
            val popPayFragment =
                PopPayFragment.newInstance(
                    selectedPassProduct!!.price,
                    sdkCustomerPayMethod,
                    guiders?.toMutableList(),
                    useLocalPay
                )
            popPayFragment.setOnDataGetListener(object : PopPayFragment.OnDataGetListener {
                /**
                 * 用户选择了支付方式, 准备去支付
                 */
                override fun onDataGet(
                    payMethod: SdkCustomerPayMethod,
                    guiders: MutableList<SdkGuider>?,
                    useLocalPay: Boolean,
                ) {
                    // All choices are stored before checkout runs, because checkout and the pay
                    // path read these fields rather than the arguments.
                    this@BuyPassProductFragmentNew.sdkCustomerPayMethod = payMethod
                    this@BuyPassProductFragmentNew.guider = guiders?.firstOrNull()
                    this@BuyPassProductFragmentNew.guiders = guiders
                    this@BuyPassProductFragmentNew.useLocalPay = useLocalPay
                    checkout()
                }
            })
            (getActivity() as BaseActivity).pushFragment(popPayFragment)
        }

        /**
         * Reuses the row view and its ViewHolder2 stored in the tag, and binds again on every
         * call, so no row keeps data from another position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_pass_product_new, null)
            }
            var viewHolder: ViewHolder2? = null
            if (convertView!!.getTag() is ViewHolder2) {
                viewHolder = convertView.getTag() as ViewHolder2
            }
            if (viewHolder == null) {
                viewHolder = ViewHolder2(convertView)
            }
            viewHolder.bind(position)
            convertView.setTag(viewHolder)
            return convertView
        }

        /**
         * Follows the list's current size, which shrinks after a search.
         */
        override fun getCount(): Int {
            return availablePassProducts.size
        }

        override fun getItem(position: Int): Any {
            return availablePassProducts.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * 次卡列表的ViewHolder
         */
        inner class ViewHolder2(rootView: View) {
            private val nameTv: TextView = rootView.findViewById<View>(R.id.name_tv) as TextView

            private val productNameTv: TextView = rootView.findViewById<View>(R.id.product_name_tv) as TextView

            private val remainderTimeTv: TextView = rootView.findViewById<View>(R.id.remainder_time_tv) as TextView

            private val consumeBtn: Button = rootView.findViewById<View>(R.id.consume_btn) as Button

            private val dateTv: TextView = rootView.findViewById(R.id.date_tv)

            private var product: PassProduct? = null

            /**
             * The name text is set again before anything is appended, so the times suffix does not
             * pile up when a row is reused.
             */
            fun bind(position: Int) {
                val selectedPassProduct = availablePassProducts.get(position)
                Logger2.info("selectedPassProduct.getProductName() = " + selectedPassProduct.productName)
                nameTv.text = selectedPassProduct.description
                productNameTv.text = selectedPassProduct.productName
                consumeBtn.setTag(R.id.tag_position, position)
                consumeBtn.setOnClickListener(consumeClickListener)
                consumeBtn.setText(R.string.buy)

                val dateStringBuilder: StringBuilder = StringBuilder(32)
                //有效日期
                if (selectedPassProduct.timeLimitType == 0) {
                    dateStringBuilder.append(getString(R.string.exp_unlimited))
                } else if (selectedPassProduct.timeLimitType == 1) {
                    if (selectedPassProduct.durationInDays.toInt() > 0) {
                        dateStringBuilder.append(
                            getString(
                                R.string.duration_in_days,
                                selectedPassProduct.durationInDays
                            )
                        )
                    }
                } else if (selectedPassProduct.timeLimitType == 2
                    && selectedPassProduct.limitBeginDateTime != null
                    && selectedPassProduct.limitEndDateTime != null
                ) {
                    dateStringBuilder.append(
                        DateUtil.formatTimestamp(
                            selectedPassProduct.limitBeginDateTime
                        )
                    )
                    dateStringBuilder.append(" - ")
                    dateStringBuilder.append(DateUtil.formatTimestamp(selectedPassProduct.limitEndDateTime))
                }
                dateTv.text = dateStringBuilder.toString()
                // A null or 1 timeLimitable appends the times. Example: times 10 gives "name x 10"
                // followed by the unit string; any other value appends the not-limited text.
                if (selectedPassProduct.timeLimitable == null || selectedPassProduct
                        .timeLimitable == 1
                ) {
                    productNameTv.append(" x ")
                    productNameTv.append(selectedPassProduct.times.toString() + getString(R.string.unit_ci))
                } else {
                    productNameTv.append(" ")
                    productNameTv.append(getString(R.string.not_limit_times))
                }
                remainderTimeTv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(
                    selectedPassProduct.price
                )
                product = selectedPassProduct
            }
        }
    }

    /**
     * Only back_tv is given this listener, so every click here goes back.
     */
    override fun onClick(v: View?) {
        activity?.onBackPressed()
    }

    companion object Factory {
        /**
         * 构造器
         *
         * @param sdkCustomer 顾客
         * @return 可购买通票的页面
         */
        fun newInstance(sdkCustomer: SdkCustomer?): BuyPassProductFragmentNew {
            // The customer is stored under "sdkCustomer", the key onCreateView reads; a null
            // customer makes that read fail.
            val buyPassProduct = BuyPassProductFragmentNew()
            val args = Bundle()
            args.putSerializable("sdkCustomer", sdkCustomer)
            buyPassProduct.setArguments(args)
            return buyPassProduct
        }
    }
}

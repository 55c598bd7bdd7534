package cn.valririo.www.valririo_pos_android_new.activity.history

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.jalsazo.CustomerApi
import bus.OnBusEvent
import butterknife.ButterKnife
import cache.TicketCache
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.HistoryOrderQuery
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import config.AppConfig
import app.config.AppSettings
import app.config.HotkeyManager
import app.config.RamStatic
import app.db.CustomerTable
import app.db.TakeoutOrderDao
import db.TicketDao
import db.TicketItemDao
import app.log.AppLogger
import app.response.EvmeFenUtils
import res.ViewIds
import java.math.BigDecimal

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    private var cursor: Cursor? = null
    private var tickets: List<Ticket>? = null
    private var adapter: TicketCursorAdapter? = null
    private var cashier: SdkCashier? = null
    private var productOrder: ProductOrderAndItems? = null
    private var lastKeyword: String? = null
    private var footerView: View? = null
    private lateinit var unit: String
    private var selectedTicketUids: List<Long>? = null
    private var targetTable: SdkRestaurantTable? = null
    private var groupUid: Long = 0
    private var historyOrderQuery: HistoryOrderQuery? = null
    private var customerSearched = false
    private var finishOnSuccess = false
    private var pointCancelFailed = false
    private var sdkTicketAdd: SdkTicketAdd? = null
    private val ticketDao: TicketDao = TicketDao.getInstance()

    companion object {
        val resultCodeReverse = 1
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_new)
        ButterKnife.bind(this)
        initStatusBar()
        // Without logged-in cashier data the screen cannot work, so it closes at once and is
        // flagged as an abnormal exit.
        if (RamStatic.cashierData == null) {
            abnormalExit = true
            finish()
            return
        }

        // A cashier passed in the intent takes precedence over the logged-in one.
        cashier = intent.getSerializableExtra("currentCashier") as? SdkCashier
        if (cashier == null) {
            cashier = RamStatic.cashierData.loginCashier
        }

        targetTable = intent.getSerializableExtra("targetTable") as? SdkRestaurantTable
        // A group uid of 0 means the table belongs to no group.
        groupUid = targetTable?.tableStatus?.groupUid ?: 0L
        // Orders of a table group: no keyword input, merged printing instead
        if (groupUid != 0L) {
            findCachedViewById(ViewIds.input_out_ll).visibility = View.GONE
            findCachedViewById(ViewIds.merge_print_btn).visibility = View.VISIBLE
            // Adding to a held order is offered only for a grouped table that is waiting to be
            // cleared.
            if (targetTable?.tableStatus?.status == TableInStatus.ToBeCleared) {
                findCachedViewById(ViewIds.hang_add_btn).visibility = View.VISIBLE
            }
        }
        historyOrderQuery = intent.getSerializableExtra("historyOrderQuery") as? HistoryOrderQuery

        val inputEt = findCachedViewById(ViewIds.input_et) as EditText
        // Input type 0 keeps the system keyboard from opening on this field.
        inputEt.inputType = 0
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    findCachedViewById(ViewIds.clear_ib).visibility = View.VISIBLE
                } else {
                    findCachedViewById(ViewIds.clear_ib).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        initFooterView()

        unit = AppConfig.CURRENCY_SYMBOL
        (findCachedViewById(ViewIds.price_info_tv) as TextView).text = getString(R.string.price_with_unit, unit)
        (findCachedViewById(ViewIds.subtotal_info_tv) as TextView).text = getString(R.string.subtotal_with_unit, unit)
        if (IndustryChecks.isEmployeeMode()) {
            (findCachedViewById(ViewIds.guider_str_tv) as TextView).setText(R.string.employee)
        }

        findCachedViewById(ViewIds.back_tv).setOnClickListener(this)
        inputEt.setOnClickListener(this)
        findCachedViewById(ViewIds.clear_ib).setOnClickListener(this)
        findCachedViewById(ViewIds.filter_ib).setOnClickListener(this)
        findCachedViewById(ViewIds.start_date_ll).setOnClickListener(this)
        findCachedViewById(ViewIds.end_date_ll).setOnClickListener(this)
        findCachedViewById(ViewIds.today_tv).setOnClickListener(this)
        findCachedViewById(ViewIds.last_three_day_tv).setOnClickListener(this)
        findCachedViewById(ViewIds.last_week_tv).setOnClickListener(this)
        findCachedViewById(ViewIds.last_month_tv).setOnClickListener(this)
        findCachedViewById(ViewIds.filter_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.back_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.reverse_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.print_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.force_complete_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.merge_print_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.hang_add_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.fill_order_btn).setOnClickListener(this)
        findCachedViewById(ViewIds.tip_btn).setOnClickListener(this)
        if (AppSettings.refundWholeTicket) {
            (findCachedViewById(ViewIds.back_btn) as Button).setText(R.string.refund_wholde_ticket)
        }
    }

    override fun onDestroy() {
        // Cached tickets, the selling manager's showing flag and the open cursor are all released
        // here, before the base class is torn down.
        TicketCache.clear()
        val sellingManager = RamStatic.sellingManager
        if (sellingManager != null) {
            sellingManager.historyOrderShowing = false
        }
        if (cursor != null) {
            if (!cursor!!.isClosed) {
                cursor!!.close()
            }
            cursor = null
        }
        super.onDestroy()
    }

    override fun onHelpClick(view: View?) {
        HistoryOrderSettingFragment().apply {
            setResultListener(object : BaseFragment.ResultListener {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode != Activity.RESULT_OK) return
                    val result = data?.getIntExtra("result", 0)
                    if (result != 1) return

                    // The existence check runs after a short delay on the title view, so it starts
                    // once the settings fragment has delivered its result.
                    findCachedViewById(ViewIds.title_rl).postDelayed({
                        checkOrderExists(this@HistoryOrderActivityNew)
                    }, 50L)
                }
            })
            this@HistoryOrderActivityNew.addFragment(this)
        }
    }

    private fun checkOrderExists(activity: HistoryOrderActivityNew) {
        // Skipped when this screen is no longer active, since the delay can outlive it.
        if (!activity.isActiveScreen) return

        // Looks back 60 days from now; the warning appears only when that range holds no orders.
        val count = activity.queryTicketCount(
            DateUtil.getDateTimeAfterDays(-60), DateUtil.getNowDateTime(), 15
        )
        if (count <= 0) {
            val warningFragment = WarningDialogFragment.withMessage(getString(R.string.exception_order_not_exist))
            warningFragment.setHideCancel(true)
            warningFragment.showInActivity(activity)
        }
    }

    @OnBusEvent
    fun onHttpRespond(data: ApiRespondData<*>) {
        val dataTag = data.tag
        AppLogger.getInstance().log(tag, " onHttpRespond dataTag = $dataTag")
        // Responses whose tag this screen did not register are ignored.
        if (dataTag !in handledTags) return

        if (dataTag.contains("orderReverse")
            || dataTag.contains("generalPayReverse")
            || dataTag.contains("web_order_refund")
            || dataTag.contains("orderService/orderRefund")
            || dataTag.contains("thirdPartyCoupon/customer/cancelOrder")
        ) {
            // A failure is only treated as such when the raw body does not also report a completed
            // payment, so a success the generic check misses still goes on to reverse the ticket.
            // The reverse-failure flag is reset on every early exit so the next attempt starts
            // clean.
            if (!data.isSuccess && !EvmeFenUtils.isPaySuccess(data.raw)) {
                // 失败
                hideLoading()
                if (data.volleyError == null) {
                    showToast(data.allErrorMessage)
                } else {
                    if (networkError) {
                        NetWarningDialogFragment.newInstance().showInActivity(this)
                    } else {
                        showToastRes(R.string.net_error_warning)
                    }
                }

                pointCancelFailed = false
                return
            }

            hideLoading()
            if (dataTag.contains("thirdPartyCoupon/customer/cancelOrder")) {
                // The cancel call answers with an array; only the first element's status decides,
                // and an empty or unparsed array counts as a failed coupon cancel.
                val resultArr = data.result as? Array<CouponCancelOrderResponse>
                if (resultArr == null || resultArr.isEmpty() || resultArr[0].status != "success") {
                    showToastRes(R.string.meituan_coupon_cancel_fail)
                    pointCancelFailed = false
                    return
                }
            }

            // Tags prefixed with this screen's tag, and takeout refunds, reverse the local ticket;
            // any other matching tag belongs to an appointment, which is deleted instead.
            if (dataTag.startsWith(tag) || dataTag.contains("web_order_refund")) {
                showToastRes(R.string.del_success)
                preReverseTicket(finishOnSuccess)
                // The takeout row is updated only when the tag equals the plain refund tag
                // exactly, not when it merely contains it, and the held order is then cleared so
                // it is not updated twice.
                if (productOrder != null && dataTag == "web_order_refund") {
                    TakeoutOrderDao.getInstance().updateStateById(productOrder!!.id, 3)
                    productOrder = null
                }

                if (finishOnSuccess) {
                    setResult(resultCodeReverse)
                    finish()
                }
            } else {
                deleteAppointment()
            }
        } else if (dataTag.contains("searchCustomers")) {
            hideLoading()
            if (data.isSuccess) {
                // 搜索顾客
                if (data.result == null) {
                    showToastRes(R.string.search_no_customers)
                    pointCancelFailed = false
                    return
                }

                val customerBack = data.result as SdkCustomer
                // A pending ticket detail means this customer search was started by the detail
                // handler below: the customer is attached to that ticket's serial number and the
                // list is refreshed instead of continuing a reverse.
                if (sdkTicketAdd != null) {
                    val ticketCustomer = TicketCustomer(customerBack, sdkTicketAdd!!.sn)
                    CustomerTable.getInstance().updateData(ticketCustomer)
                    sdkTicketAdd = null
                    searchByKeyword((findCachedViewById(ViewIds.input_et) as EditText).text.toString(), false)
                    return
                }

                // The searched customer replaces the ticket's customer, but the subsidy balance
                // stored on the ticket is carried over; with no customer on the ticket it becomes
                // zero.
                var sbSubsidyBalance = BigDecimal.ZERO
                if (tickets!![0].sdkTicket.sdkCustomer != null) {
                    sbSubsidyBalance = tickets!![0].sdkTicket.sdkCustomer.subsidyBalance
                }

                tickets!![0].sdkTicket.sdkCustomer = customerBack
                tickets!![0].sdkTicket.sdkCustomer.subsidyBalance = sbSubsidyBalance
                customerSearched = true
                // An appointment reverse ends the flow here; otherwise the screen closes only when
                // no online reverse was started and the local reverse succeeded.
                if (reverseAppointment(tickets!![0])) return

                if (!reverseTicketOnline() && preReverseTicket(finishOnSuccess)) {
                    setResult(resultCodeReverse)
                    finish()
                }
            } else {
                handleApiResult(data, getString(R.string.http_error_search_customer))
                pointCancelFailed = false
            }
        } else if (dataTag.contains("pos/v1/ticket/queryTicketDetails")) {
            if (data.isSuccess) {
                hideLoading()
                val ticketAdd = data.result as? SdkTicketAdd
                sdkTicketAdd = ticketAdd
                if (ticketAdd == null) {
                    showToastRes(R.string.hang_no_receipt_error)
                    return
                }

                var customer: SdkCustomer? = null
                // A customer uid of zero means the ticket has no customer, so no lookup is issued.
                // Otherwise a placeholder customer holding only the uid is stored now and filled
                // in when the search response arrives.
                if (sdkTicketAdd!!.customerUid != 0L) {
                    val cateSearchTag = tag + "searchCustomers"
                    CustomerApi.queryCustomerByUidSync(sdkTicketAdd!!.customerUid.toString() + "", cateSearchTag)
                    addHandlerTag(cateSearchTag)
                    showLoading()
                    customer = SdkCustomer(sdkTicketAdd!!.customerUid)
                }

                // The ticket is inserted only once per serial number, so a repeated detail query
                // does not duplicate its items.
                if (!TicketDao.getInstance().existsSn(sdkTicketAdd!!.sn)) {
                    for (item in sdkTicketAdd!!.ticketItems) {
                        // Items without a kitchen uid get a freshly generated one before
                        // insertion.
                        if (item.kitchenOrderItemUid == 0L) {
                            item.kitchenOrderItemUid = AmountUtils.generateLongId()
                        }
                    }

                    TicketItemDao.getInstance().insertAddItems(
                        sdkTicketAdd!!.ticketItems,
                        sdkTicketAdd!!.uid,
                        sdkTicketAdd!!.datetime
                    )

                    TicketDao.getInstance().insertTicketAdd(sdkTicketAdd, customer)
                }

                // With no customer lookup pending, the ticket is complete, so the list is
                // refreshed now; otherwise the refresh waits for the customer search response.
                if (customer == null) {
                    sdkTicketAdd = null
                    searchByKeyword((findCachedViewById(ViewIds.input_et) as EditText).text.toString(), false)
                }
            } else {
                handleApiResult(data, getString(R.string.hang_no_receipt_error))
            }
        } else if (dataTag.contains("customerAttachedInfo")) {
            val ticket = tickets!![0]
            if (data.isSuccess) {
                val attachedInfo = data.result as CustomerAttachedInfo
                val customerArchives = attachedInfo.customerArchives
                if (customerArchives != null && customerArchives.isNotEmpty()) {
                    // Only string values whose key contains "attribute" are kept; other archive
                    // entries are dropped.
                    val attributeMap = HashMap<String, String>(customerArchives.size)
                    for (key in customerArchives.keys) {
                        if (key.contains("attribute") && customerArchives[key] != null && customerArchives[key] is String) {
                            attributeMap[key] = customerArchives[key].toString()
                        }
                    }
                    ticket.sdkTicket.sdkCustomer.customerArchives = attributeMap
                }
            } else {
                AppLogger.getInstance().log("商品详情页面获取会员附加信息失败")
            }

            // Reprint options are shown whether or not the attached info arrived, so a failed
            // lookup only omits the extra customer fields.
            showRePrintOptions(ticket)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Function keys mapped to the refund, reverse and print buttons
        if (keyCode >= 131 && keyCode <= 142) {
            val function = HotkeyManager.getKeyFunctionMap().get(keyCode) as Int?
            if (function != null && function != 0) {
                when (function) {
                    11 -> findCachedViewById(ViewIds.back_btn).performClick()
                    20 -> findCachedViewById(ViewIds.reverse_btn).performClick()
                    21 -> findCachedViewById(ViewIds.print_btn).performClick()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}

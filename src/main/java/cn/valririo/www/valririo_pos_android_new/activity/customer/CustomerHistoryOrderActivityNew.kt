/*
 * Shows a customer's past tickets for a date range, lets the user filter them, shows the selected
 * ticket's items and reprints it. Each request is tagged with tagPrefix plus a suffix, and
 * onHttpRespond routes bus responses by that suffix to the ticket list, the ticket detail or the
 * deposit history. Selecting a row shows the detail from ticketCache or requests it, and in
 * special mode also requests that ticket's deposit history, which the product rows then show. The
 * filter fields (dates, store flag, name, vaccine flag) are shared by the first query, the filter
 * button and load-more, so later pages repeat the same query with the last result's
 * postBackParameter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.TextView
import com.squareup.otto.Subscribe
import com.othershe.calendarview.bean.DateBean as CalendarDate
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductDepositHistory
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerHistoryResult
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import cn.valririo.www.vo.SdkTicketAddItemAttribute
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.ProductDao
import app.log.PrinterManager
import kotlinx.android.synthetic.main.activity_customer_history_order_new.*
import kotlinx.android.synthetic.main.adapter_customer_history_product_new.view.*
import kotlinx.android.synthetic.main.adapter_history_order_new.view.*
import log.Logger2
import app.jalsazo.CustomerApi
import com.chanven.lib.cptr.PtrClassicDefaultHeader as PtrHeaderView
import app.checkout.CheckoutTicket
import app.selling.SellingManager
import app.ticket.bindTicketDetail
import java.math.BigDecimal

class CustomerHistoryOrderActivityNew : BaseActivity(), View.OnClickListener {

    /**
     * Read from the required "customer" extra in onCreate. Its uid drives every query, and the
     * customer is also passed to the detail view and the printed ticket.
     */
    private lateinit var customer: SdkCustomer
    /**
     * Last page response. Load-more reads its postBackParameter, and the paging check reads its
     * pageSize.
     */
    private var customerHistoryResult: CustomerHistoryResult? = null
    /**
     * Accumulated rows from every page of the current query. The filter button clears it, and
     * close clears it when a filter was applied.
     */
    private var customerHistoryTickets: MutableList<CustomerHistoryResult.CustomerHistoryTicket>? =
        null
    /**
     * Detail of the selected ticket. It is null until a detail is shown, and it is reset to null
     * before each new query so the first row of the next result is auto-selected.
     */
    private var currentTicketAdd: SdkTicketAdd? = null
    private var ticketAdapter: TicketAdapter? = null

    //Display商品
    private var productAdapter: ProductAdapter2? = null
    /**
     * Store flag repeated by load-more. The filter button sets 0 only when the local store box is
     * checked, and otherwise it stays 1.
     */
    private var queryLocalStore = 1
    /**
     * Vaccine flag sent by the last query, reused when loading its further pages.
     */
    private var queryVaccine = 0
    private lateinit var startTime: String
    private lateinit var endTime: String
    private var productName: String? = null
    /**
     * Ticket details keyed by serial number. Entries are only added here, so reselecting a ticket
     * reuses its detail instead of requesting it again.
     */
    private val ticketCache = HashMap<String, SdkTicketAdd>(20)
    private lateinit var unit: String
    private var customerPets: List<CustomerPets>? = null
    /**
     * Deposit histories keyed by ticket uid. Each response is stored under the ticketUid of its
     * first entry.
     */
    private var depositHistories: LongSparseArray<List<SdkProductDepositHistory>>? = null
    /**
     * Products looked up while drawing the selected ticket's rows, keyed by product uid. The map
     * is cleared on every ticket selection.
     */
    private var productMap: LongSparseArray<SdkProduct>? = null
    /**
     * True until initOnFirstFocus runs the default query. The filter button sets it again so that
     * closing the filter panel restores the default list.
     */
    private var needRefresh = true
    /**
     * The store flag is always 1 here, whatever queryLocalStore holds, while the vaccine flag
     * follows the checkbox. queryLocalStore keeps 1 only because initOnFirstFocus resets it before
     * calling.
     */
    private fun queryDefaultHistory() {
        queryVaccine = if (vaccine_scb.isChecked) 1 else 0
        // Bare dates are widened to whole days, for example 2 to 9 of a month becomes 00:00:00 on
        // the 2nd to 23:59:59 on the 9th.
        CustomerApi.queryCustomerHistoryTicketsWithProduct(
            customer.uid, "$startTime 00:00:00",
            "$endTime 23:59:59", 1, null, tagPrefix, productName,
            queryVaccine
        )
        addHandlerTag(tagPrefix + "history_ticket")
        showLoadingDefault()
    }

    /**
     * Returns the deposited quantity of one product on one ticket, or zero when no history is
     * loaded for that ticket or nothing matches.
     */
    private fun findDepositQty(ticketUid: Long, productUid: Long): BigDecimal {
        var qty: BigDecimal = BigDecimal.ZERO
        var histories: List<SdkProductDepositHistory>
        depositHistories?.also {
            it.get(ticketUid)?.also {
                histories = it
                if (histories.isNotEmpty()) {
                    for (depositHistory: SdkProductDepositHistory in histories) {
                        // Only entries with deposit type 1 for this product count. The loop keeps
                        // overwriting qty, so if several entries match, the last one in the list
                        // wins.
                        if (depositHistory.depositType == 1
                            && depositHistory.productUid == productUid
                        ) {
                            qty =
                                depositHistory.depositQuantity
                        }
                    }
                }
            }

        }
        return qty
    }

    /**
     * The reply arrives in onHttpRespond under the "ticket_detail" suffix, which sets
     * currentTicketAdd and caches it by serial number.
     */
    private fun queryTicketDetail(ticketUserId: Long, ticketSn: String) {
        CustomerApi.queryTicketDetails(
            ticketUserId,
            ticketSn,
            tagPrefix
        )
        // Registering the tag is what lets onHttpRespond accept the matching response. A request
        // whose tag is not added would be ignored.
        addHandlerTag(tagPrefix + "ticket_detail")
        showLoadingDefault()
    }


    /**
     * Rebuilds the purchased products, with their amounts, discounts and attributes, from
     * currentTicketAdd and prints them. Does nothing when no ticket detail is showing.
     */
    private fun printTicket() {
        // currentTicketAdd must be checked first because it is dereferenced with !! below.
        if (currentTicketAdd == null) return
        // The ticket header comes from the detail plus the customer, while the item lines are
        // rebuilt below from the detail's ticketItems.
        val ticket = CheckoutTicket.toTicket(currentTicketAdd, customer)
        val orderItems = currentTicketAdd!!.ticketItems
        val buyProducts = ArrayList<Product>(orderItems.size)
        for (orderItem: SdkTicketAddItem in orderItems) {
            // productMap is filled by ProductHolder.bind as each row is drawn and cleared on every
            // ticket selection. An item whose row has not been bound since then has no entry here,
            // so its product is looked up directly.
            val sdkProduct = productMap?.get(orderItem.productUid)
                ?: ProductDao.getInstance().findEnabledByUid(orderItem.productUid)
            // Quantity and amount come from the historic order item, not from the current product,
            // so the reprint matches what was sold.
            val product = Product(sdkProduct, orderItem.quantity)
            with(product) {
                amount = orderItem.totalAmount
                discountDetails = orderItem.discountDetails
                // Attributes are copied into SdkProductAttribute objects with name, group and
                // value only. Items without attributes keep the product's default tags.
                if (orderItem.ticketItemAttributes != null) {
                    tags = ArrayList(orderItem.ticketItemAttributes.size)
                    for (tag: SdkTicketAddItemAttribute in orderItem.ticketItemAttributes) {
                        val sdkProductAttribute = SdkProductAttribute()
                        with(sdkProductAttribute) {
                            attributeName = tag.attributeName
                            attributeGroup = tag.attributeGroup
                            attributeValue = tag.attributeValue
                        }
                        tags.add(sdkProductAttribute)
                    }
                }
            }
            buyProducts.add(product)
        }

        // Printing is handed to the shared PrinterManager with the rebuilt ticket and product
        // list.
        PrinterManager.getInstance().print(
            TicketReceiptBuilder(
                ticket, buyProducts,
                7, null
            )
        )
    }

    /**
     * Deposit history is only fetched in special mode, and at most once per ticket uid that
     * returned entries. A ticket whose history came back empty is stored nowhere, so it is
     * requested again on each selection.
     */
    private fun queryDepositHistory(uid: Long) {
        if (!RamStatic.isSpecialMode()) {
            return
        }
        if (depositHistories != null && depositHistories!!.get(uid) != null) {
            return
        }//查询是否有寄售
        // Requests the first 100 entries, starting at 0, for this customer and ticket. The reply
        // is matched by the "queryDepositHistory" suffix.
        val tag = "$tagPrefix" + "queryDepositHistory"
        CustomerApi.queryDepositHistory(
            customer.uid, uid, 0, 100, tag
        )
        addHandlerTag(tag)
        showLoadingDefault()
    }

    /**
     * Rebuilds the list adapter over the rows already held and auto-selects the first row when
     * there is one.
     */
    private fun setupTicketList() {
        clearDetailViews()
        ticketAdapter = TicketAdapter()
        ticket_lv.adapter = ticketAdapter
        if (ListUtil.isNotEmpty(customerHistoryTickets)) {
            // performItemClick goes through the item click listener set in onCreate, so selecting
            // row 0 also loads its detail and deposit history.
            ticket_lv.performItemClick(null, 0, 0)
        }
    }

    /**
     * Detaching both adapters and blanking the header texts leaves no stale ticket showing while a
     * new query runs.
     */
    private fun clearDetailViews() {
        ticket_lv.adapter = null
        product_lv.adapter = null
        detail_sn_tv.text = ""
        hang_datetime_tv.text = ""
        pay_datetime_tv.text = ""
        remark_tv.text = ""
        amount_info_tv.text = ""
        pay_info_tv.text = ""
    }

    /**
     * Runs the default query only while needRefresh is set. Later focus events just defer to the
     * base class.
     */
    override fun initOnFirstFocus(): Boolean {
        if (needRefresh) {
            needRefresh = false
            // Rows still held from an earlier query are shown again at once, before the new
            // default query is sent.
            if (!customerHistoryTickets.isNullOrEmpty()) {
                setupTicketList()
            }
            currentTicketAdd = null
            // Resets the filter to all stores, the last seven days up to today and no product
            // name, before querying.
            queryLocalStore = 1
            startTime = DateUtil.getDateStringAfterDays(-7)
            endTime = DateUtil.getTodayDate()
            productName = null
            queryDefaultHistory()
        }
        return super.initOnFirstFocus()
    }

    /**
     * Unlike queryDefaultHistory, this passes the caller's store flag and post-back parameter. A
     * null parameter asks for the first page, and a result's postBackParameter asks for the page
     * after it.
     */
    private fun queryHistoryTickets(
        uid: Long,
        startTime: String,
        endTime: String, allStore: Int, postBackParam: PostBackParameter?,
        nameLike: String?,
        vaccine: Int
    ) {
        CustomerApi.queryCustomerHistoryTicketsWithProduct(
            uid, startTime, endTime, allStore,
            postBackParam, tagPrefix, nameLike, vaccine
        )
        addHandlerTag(tagPrefix + "history_ticket")
        showLoadingDefault()

    }

    /**
     * Called through the Otto bus for every API response. Only responses whose tag this activity
     * registered are handled here.
     */
    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        val tag = response.tag
        // hideLoading runs for every registered response, whether it succeeded or failed.
        if (respondTags.contains(tag)) {
            hideLoading()
            if (response.isSuccess) {
                // A page is appended when rows are already held, as in load-more. Otherwise it
                // replaces the list and gets a fresh adapter.
                if (tag.contains("history_ticket")) {
                    customerHistoryResult = response.result as? CustomerHistoryResult
                    if (ListUtil.isNotEmpty(customerHistoryTickets)) {
                        customerHistoryTickets!!.addAll(customerHistoryResult!!.customerHistoryTickets)
                        ticketAdapter!!.notifyDataSetChanged()
                    } else {

                        customerHistoryTickets = customerHistoryResult!!.customerHistoryTickets
                        ticketAdapter = TicketAdapter()
                        ticket_lv.adapter = ticketAdapter
                    }
                    // Paging is judged on the accumulated size. With pageSize 20, a first page of
                    // 20 rows keeps load-more on, and a second page of 15 makes 35, which is not a
                    // multiple of 20, so no more data is shown. An empty result also ends loading.
                    val pageSize = customerHistoryResult!!.pageSize
                    val size = customerHistoryTickets!!.size
                    //load more如果返回数量为整数页数量
                    if (size != 0 && size % pageSize == 0) {
                        swipe_pfl.loadMoreComplete(true)
                    } else {
                        swipe_pfl.setNoMoreData()
                    }
                    // Auto-selects the first row only when nothing is selected yet, so appending
                    // pages keeps the current selection.
                    if (currentTicketAdd == null && !customerHistoryTickets.isNullOrEmpty()) {
                        ticket_lv.performItemClick(null, 0, 0)
                    }
                } else if (tag.contains("ticket_detail")) {
                    // Caching by serial number lets the row click listener skip this request next
                    // time.
                    currentTicketAdd = response.result as SdkTicketAdd
                    ticketCache[currentTicketAdd!!.sn] = currentTicketAdd!!
                    showTicketDetail(currentTicketAdd!!)
                } else if (tag.contains("queryDepositHistory")) {
                    // Refreshing the product adapter lets visible rows pick up the new deposit
                    // quantities, because findDepositQty runs on every bind.
                    val result = response.result as Array<SdkProductDepositHistory>
                    val depositHistory = result.asList()
                    if (depositHistory.isNotEmpty()) {
                        if (depositHistories == null) {
                            depositHistories = LongSparseArray(depositHistory.size)
                        }
                        depositHistories!!.put(depositHistory[0].ticketUid, depositHistory)
                        productAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                showToast(response.allErrorMessage)
                // A failed history query closes the screen, while failed detail and deposit
                // requests only show the toast.
                if (tag.contains("history_ticket")) finish()
            }
        }
    }

    /**
     * A new ProductAdapter2 snapshots currentTicketAdd's items, so this must run after
     * currentTicketAdd is set.
     */
    private fun showTicketDetail(ticket: SdkTicketAdd) {
        bindTicketDetail(this, pars_ll, customer, ticket, customerPets)
        productAdapter = ProductAdapter2()
        product_lv.adapter = productAdapter
    }

    /**
     * Clicks on the filter panel only change the views, except for filter_btn, which copies them
     * into the query fields and runs the query.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing the panel resets the checkboxes and name input. The list is reloaded only if
            // a filter was applied since the last default query.
            R.id.close_ib -> {
                close_ib.visibility = View.GONE
                filter_border.visibility = View.GONE
                filter_ll.visibility = View.GONE
                //复位过滤条件
                //本店寄售
                local_store_scb.isChecked = false
                vaccine_scb.isChecked = false
                input_et.setText("")

                // The rows are cleared so that initOnFirstFocus skips setupTicketList and the
                // default query result replaces the list instead of being appended.
                if (needRefresh) {
                    customerHistoryTickets?.clear()
                    ticketAdapter?.notifyDataSetChanged()
                }
                // Because needRefresh is still true after a filter, this call resets the dates and
                // name and sends the default query again.
                initOnFirstFocus()
            }
            R.id.clear_ib -> input_et.setText("")
            R.id.back_tv -> goBack()
            // Opening the panel fills the date fields from the dates of the last query.
            R.id.filter_rl -> if (close_ib.visibility == View.GONE) {
                close_ib.visibility = View.VISIBLE
                filter_border.visibility = View.VISIBLE
                filter_ll.visibility = View.VISIBLE

                start_date_tv.text = startTime
                end_date_tv.text = endTime
            }
            R.id.local_store_ll -> local_store_scb.isChecked = !local_store_scb.isChecked
            R.id.vaccine_ll -> vaccine_scb.isChecked = !vaccine_scb.isChecked
            R.id.filter_btn -> {
                // Set so that a later close reloads the default list.
                needRefresh = true
                ClickGuard.hideKeyboard(input_et)
                clearDetailViews()
                swipe_pfl.setLoadMoreEnable(true)
                currentTicketAdd = null
                customerHistoryTickets?.clear()
                // all stores are queried unless the local store option is checked
                queryLocalStore = if (local_store_scb.isChecked) 0 else 1
                productName = input_et.text.toString()
                queryVaccine = if (vaccine_scb.isChecked) 1 else 0
                // The dates come from the panel's text fields as shown, which are set either by
                // the date pickers or by the quick range buttons.
                startTime = start_date_tv.text.toString()
                endTime = end_date_tv.text.toString()
                queryHistoryTickets(
                    customer.uid, "$startTime 00:00:00", "$endTime 23:59:59",
                    queryLocalStore, null, productName,
                    queryVaccine
                )
            }
            // The picker opens on the date already shown, or on today when the field is empty.
            // Choosing a date only updates the field, and the query waits for filter_btn.
            R.id.start_date_ll -> {
                val startDate = start_date_tv.text.toString()
                val date = if (startDate.isEmpty()) DateUtil.getTodayDate() else startDate
                val datePicker = ValririoDatePicker.create(date)
                datePicker.setTitle(R.string.start_date)
                datePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(dateArray: CalendarDate) {
                        start_date_tv.text = DateUtil.formatDate(dateArray.toArray())
                    }

                    override fun onCancel() {

                    }

                })
                datePicker.showInActivity(this)
            }
            R.id.end_date_ll -> {
                val endDate = end_date_tv.text.toString()
                val date = if (endDate.isEmpty()) DateUtil.getTodayDate() else endDate
                val datePicker = ValririoDatePicker.create(date)
                datePicker.setTitle(R.string.end_date)
                datePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(dateArray: CalendarDate) {
                        end_date_tv.text = DateUtil.formatDate(dateArray.toArray())
                    }
                    override fun onCancel() {}
                })
                datePicker.showInActivity(this)
            }
            R.id.today_tv -> {
                start_date_tv.text = DateUtil.getTodayDate()
                end_date_tv.text = DateUtil.getTodayDate()
            }
            R.id.last_three_day_tv -> {
                start_date_tv.text = DateUtil.getDateStringAfterDays(-3)
                end_date_tv.text = DateUtil.getTodayDate()
            }
            R.id.last_week_tv -> {
                start_date_tv.text = DateUtil.getDateStringAfterDays(-7)
                end_date_tv.text = DateUtil.getTodayDate()
            }
            R.id.last_month_tv -> {
                start_date_tv.text = DateUtil.getDateStringAfterDays(-30)
                end_date_tv.text = DateUtil.getTodayDate()
            }
            // Reprinting asks for confirmation first, and printTicket runs only from the dialog's
            // onResult callback.
            R.id.print_btn -> {
                val dialogFragment = WarningDialogFragment.withMessage(
                    getString(
                        R.string.reprint_the_document
                    )
                )
                dialogFragment.setListener(object : BaseDialogFragment.DialogListener {
                    override fun onCancelled() {
                    }

                    override fun onResult(data: Intent?) {
                        printTicket()
                    }

                    override fun onConfirmed() {
                    }
                })
                dialogFragment.showInActivity(activity)
            }
        }
    }

    /**
     * Wires every clickable view to onClick, sets up the ticket list and the paging layout, and
     * shows the search options that the settings allow.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_customer_history_order_new)
        // The customer extra is required, and the cast fails if it is absent. The pets extra is
        // optional and stays null when missing or of another type.
        customer = intent.getSerializableExtra("customer") as SdkCustomer
        customerPets = intent.getSerializableExtra("customerPets")
                as? List<CustomerPets>
        registerBus()
        back_tv.setOnClickListener(this)
        clear_ib.setOnClickListener(this)
        filter_rl.setOnClickListener(this)
        close_ib.setOnClickListener(this)
        local_store_ll.setOnClickListener(this)
        vaccine_ll.setOnClickListener(this)
        start_date_ll.setOnClickListener(this)
        end_date_ll.setOnClickListener(this)
        today_tv.setOnClickListener(this)
        last_three_day_tv.setOnClickListener(this)
        last_week_tv.setOnClickListener(this)
        last_month_tv.setOnClickListener(this)
        filter_btn.setOnClickListener(this)
        print_btn.setOnClickListener(this)
        // A click beyond the held rows does nothing. Otherwise the row is highlighted, productMap
        // is emptied for the new ticket, the detail comes from cache or a request, and deposit
        // history is checked.
        ticket_lv.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            if (position < customerHistoryTickets!!.size) {
                ticketAdapter!!.setSelectedPosition(position)
                ticketAdapter!!.notifyDataSetChanged()
                if (productMap == null) {
                    productMap = LongSparseArray()
                } else {
                    productMap!!.clear()
                }

                val ticket = customerHistoryTickets!![position]
                val cacheTicket = ticketCache[ticket.sn]
                if (cacheTicket == null) {
                    queryTicketDetail(ticket.userId, ticket.sn)
                } else {
                    currentTicketAdd = cacheTicket
                    showTicketDetail(currentTicketAdd!!)
                }
                //查询下是否有寄售
                queryDepositHistory(ticket.uid)
            }
        }
        swipe_pfl.setPtrHandler(PtrRefreshHandler())
        // Load-more repeats the last query's dates, store flag, name and vaccine flag, and passes
        // the post-back parameter from the last page to get the next one.
        swipe_pfl.setOnLoadMoreListener {
            Logger2.debug("swipePfl loadMore")
            val postBackParam = customerHistoryResult!!.postBackParameter
            queryHistoryTickets(
                customer.uid,
                "$startTime 00:00:00", "$endTime 23:59:59", queryLocalStore, postBackParam,
                productName,
                queryVaccine
            )
        }
        swipe_pfl.setLoadMoreEnable(true)
        // The loading indicator stays visible for at least this minimum time, even if the response
        // arrives sooner.
        swipe_pfl.setLoadingMinTime(2000)
        swipe_pfl.setHeaderView(PtrHeaderView(this))
        // The checkbox state is mirrored onto its row as the activated state and a bold label. The
        // vaccine checkbox below works the same way.
        local_store_scb.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            local_store_ll.isActivated = isChecked
            if (isChecked) {
                local_store_tv.typeface = Typeface.DEFAULT_BOLD
            } else {
                local_store_tv.typeface = Typeface.DEFAULT
            }
        }
        local_store_scb.isChecked = false
        vaccine_scb.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            vaccine_ll.isActivated = isChecked
            if (isChecked) {
                vaccine_tv.typeface = Typeface.DEFAULT_BOLD
            } else {
                vaccine_tv.typeface = Typeface.DEFAULT
            }
        }
        vaccine_scb.isChecked = false
        // The search options are hidden unless ticket numbers are enabled or posMode is 5. The
        // local store option needs enableTicketNumber, and the vaccine option needs posMode 5.
        if (!AppSettings.enableTicketNumber && AppSettings.posMode != 5) {
            search_options_ll.visibility = View.GONE
        } else {
            if (AppSettings.enableTicketNumber) {
                local_store_ll.visibility = View.VISIBLE
            } else {
                local_store_ll.visibility = View.GONE
            }
            if (AppSettings.posMode == 5) {
                customerPets =
                    intent.getSerializableExtra("customerPets") as? List<CustomerPets>
                vaccine_ll.visibility = View.VISIBLE
            } else {
                vaccine_ll.visibility = View.GONE
            }
            search_options_ll.visibility = View.VISIBLE
        }
        // The currency symbol labels the price and subtotal column headers.
        unit = DeviceUtil.currencySymbol
        price_info_tv.text = getString(R.string.price_with_unit, unit)
        subtotal_info_tv.text = getString(R.string.subtotal_with_unit, unit)
    }

    /**
     * Fills one history row from the view found through the row's tag.
     */
    internal inner class TicketHolder(private val rootView: View) {
        fun bind(ticket: CustomerHistoryResult.CustomerHistoryTicket) {
            // Each flag is shown only when its field equals 1, and it is hidden otherwise, so
            // recycled rows do not keep an old flag.
            if (ticket.refund == 1) {
                rootView.flag_tv.visibility = View.VISIBLE
            } else {
                rootView.flag_tv.visibility = View.GONE
            }
            if (ticket.reversed == 1) {
                rootView.flag_tv2.visibility = View.VISIBLE
            } else {
                rootView.flag_tv2.visibility = View.GONE
            }
            rootView.sn_tv.text = ticket.sn
            // Cleared on every bind, so a recycled row never shows another ticket's pet name.
            rootView.pet_name_tv.text = ""
            rootView.amount_tv.text =
                DeviceUtil.currencySymbol + AmountUtils.formatDefault(ticket.totalAmount)
        }
    }

    /**
     * Reads customerHistoryTickets directly, so it must only be attached once that list is
     * non-null.
     */
    internal inner class TicketAdapter : BaseAdapter() {
        /**
         * -1 means no row is selected.
         */
        private var selectedPosition = -1
        override fun getCount(): Int {
            return customerHistoryTickets!!.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: TicketHolder
            if (convertView == null) {
                view = View.inflate(parent.context, R.layout.adapter_history_order_new, null)
                holder = TicketHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as TicketHolder
            }
            holder.bind(customerHistoryTickets!![position])
            // The highlight depends only on selectedPosition, so after a selection changes, the
            // list must be notified to redraw.
            view.isActivated = selectedPosition == position
            return view
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        override fun getItem(position: Int): Any {
            return customerHistoryTickets!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Lists the items of the ticket in currentTicketAdd at the time the adapter is created.
     * showTicketDetail creates a new one for each detail shown.
     */
    internal inner class ProductAdapter2 : BaseAdapter() {
        private val orderItems: List<SdkTicketAddItem>
        override fun getCount(): Int {
            Logger2.debug("ProductAdapter getCount = ${orderItems.size}")
            return orderItems.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: View.inflate(
                parent.context,
                R.layout.adapter_customer_history_product_new, null
            )
            var holder: ProductHolder
            // Recycled views reuse the holder stored in their tag, and new views get a new holder.
            holder = view.tag as? ProductHolder ?: ProductHolder(view)

            val item = orderItems[position]
            Logger2.debug("ProductAdapter item = $item")
            // Every row is bound again, so deposit quantities and the product lookup stay current.
            holder.bind(item, position)
            view.tag = holder
            return view
        }

        override fun getItem(position: Int): Any {
            return orderItems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Requires currentTicketAdd to be set before construction, because it is dereferenced with
         * !!.
         */
        init {
            orderItems = currentTicketAdd!!.ticketItems
        }

        private inner class ProductHolder(private val rootView: View) {
            var boundItem: SdkTicketAddItem? = null
            fun bind(item: SdkTicketAddItem, position: Int) {
                val productDao: ProductDao = ProductDao.getInstance()
                // The label comes from the enabled local product. When none is found, the name
                // saved on the order item is used.
                val product: SdkProduct? = productDao.findEnabledByUid(item.productUid)
                // Null results are stored too. printTicket then falls back to a fresh lookup for
                // that item.
                productMap?.put(item.productUid, product)
                if (product != null) {
                    rootView.name_tv.text = SellingManager.productDisplayLabel(product)
                } else {
                    rootView.name_tv.text = item.name
                }
                // Row numbers start at 1, so position 0 shows "1".
                rootView.num_tv.text = (position + 1).toString()
                rootView.findViewById<TextView>(R.id.qty_tv).text = AmountUtils.formatDefault(item.quantity)
                val refundQtyTv: TextView = rootView.findViewById<View>(R.id.refund_qty_tv) as TextView
//寄售
                rootView.price_tv.text = AmountUtils.formatDefault(item.sellPrice)
                rootView.subtotal_tv.text = AmountUtils.formatDefault(item.totalAmount)
                // Reads the deposit history of the ticket currently shown. The label is shown only
                // for a quantity above zero, and it is hidden and blanked otherwise for recycled
                // rows.
                val depositQty = findDepositQty(currentTicketAdd!!.uid, item.productUid)
                if (depositQty.compareTo(BigDecimal.ZERO) > 0) {
                    refundQtyTv.text =
                        getString(R.string.deposit_str) + AmountUtils.formatDefault(
                            depositQty
                        )
                    refundQtyTv.visibility = View.VISIBLE
                } else {
                    refundQtyTv.text = ""
                    refundQtyTv.visibility = View.GONE
                }
                // Tags are removed first because a recycled row still holds the tags of its
                // previous item.
                rootView.tag_pl.removeAllViews()
                // a copy, so removing the remark below leaves the item's own attributes intact
                val attributes = ArrayList(item.ticketItemAttributes ?: emptyList<SdkTicketAddItemAttribute>())
                val size = attributes.size
                // the attribute with product attribute uid -1 is a remark, shown first on its own
                for (i in 0 until size) {
                    val attribute = attributes[i]
                    // Only the first remark is taken. Breaking right after removeAt also keeps the
                    // loop from reading past the now shorter list.
                    if (attribute.productAttributeUid == -1L) {
                        rootView.tag_pl.addView(inflateTagView(rootView.tag_pl, attribute.attributeName))
                        attributes.removeAt(i)
                        break
                    }
                }
                if (ListUtil.isNotEmpty(attributes)) {
                    val size1 = attributes.size
                    for (i in 0 until size1) {
                        val attrSb = StringBuffer(20)
                        val attribute = attributes[i]
                        // attributeValue must be numeric text, because the BigDecimal constructor
                        // throws on anything else.
                        val price = BigDecimal(attribute.attributeValue)
                        var attrPrice = ""
                        // A positive value gets a "(+…)" suffix, a negative one its signed amount
                        // in brackets, and zero no suffix. For example, a value of 2 on "Large"
                        // gives "Large(+" plus the formatted 2 and ")".
                        if (price.signum() == 1) {
                            attrPrice = "(" + "+" + AmountUtils.formatDefault(price) + ")"
                        } else if (price.signum() == -1) {
                            attrPrice = "(" + AmountUtils.formatDefault(price) + ")"
                        }
                        attrSb.append(attribute.attributeName + attrPrice)
                        rootView.tag_pl.addView(inflateTagView(rootView.tag_pl, attrSb.toString()))
                    }
                }
                boundItem = item
            }
        }

        /**
         * Inflates one tag chip holding the given text. The view is inflated without a parent, and
         * the caller adds it.
         */
        private fun inflateTagView(rootView: ViewGroup, remark: String): View {
            val v = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
            val tagTv = v.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = remark
            return v
        }
    }

    /**
     * onRefreshBegin starts no request. History is reloaded only by the filter, close and
     * load-more paths.
     */
    private class PtrRefreshHandler : PtrDefaultHandler() {
        override fun onRefreshBegin(frame: PtrFrameLayout?) {
        }
    }

    companion object
}

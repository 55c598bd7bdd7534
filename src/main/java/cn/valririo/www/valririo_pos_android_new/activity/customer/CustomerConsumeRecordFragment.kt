/*
 * Shows one customer's purchase history and lets the user reprint a chosen receipt. Requests go
 * out through CustomerApi under a tag prefix, and results come back as ApiRespondData events that
 * onHttpRespond routes by tag. A history response fills or extends historyTickets for
 * TicketAdapter. Choosing a ticket shows its detail from ticketCache, or requests it and shows it
 * when the detail response arrives. The filter panel sets the saved query fields that later
 * load-more requests reuse, needsReload decides when closing the panel brings back the default
 * query, and the print button goes through a confirmation dialog before a receipt job is queued.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.othershe.calendarview.bean.DateBean
import app.checkout.CheckoutTicket
import app.selling.SellingManager
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerHistoryResult
import cn.valririo.www.vo.CustomerHistoryResult.CustomerHistoryTicket
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.PtrHandler
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.PrintConfig
import app.db.ProductDao
import app.ticket.bindTicketDetail
import com.squareup.otto.Subscribe
import java.io.Serializable
import java.math.BigDecimal
import kotlinx.android.synthetic.main.adapter_customer_history_product_new.view.*
import kotlinx.android.synthetic.main.adapter_history_order_new.view.*
import kotlinx.android.synthetic.main.fragment_customer_consume.*
import log.Logger2 as Logger
import com.chanven.lib.cptr.PtrClassicDefaultHeader
import app.weborder.CustomerApi

/**
 * Listens on the event bus from onCreateView onward, so every history and detail result reaches
 * onHttpRespond and not a callback passed to CustomerApi.
 */
class CustomerConsumeRecordFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Builds the fragment with the customer under the key "customer" and the optional pet list
         * under "customerPets", the keys that onCreateView and onViewCreated read back.
         */
        fun newInstance(
            sdkCustomer: SdkCustomer,
            customerPets: List<CustomerPets>?
        ): CustomerConsumeRecordFragment {
            return CustomerConsumeRecordFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("customer", sdkCustomer)
                    if (customerPets != null)
                        // If the list is not Serializable, the safe cast gives null, so the key is
                        // stored with a null value and the pets read back later are null.
                        putSerializable("customerPets", customerPets as? Serializable)
                }
            }
        }
    }

    private lateinit var sdkCustomer: SdkCustomer

    private var customerHistoryResult: CustomerHistoryResult? = null

    /**
     * Stays null until the first history response. After that, the response list becomes this
     * list, later pages are appended to it, and a new filter clears it. TicketAdapter and the item
     * click listener read it with !!.
     */
    private var historyTickets: MutableList<CustomerHistoryTicket>? = null

    /**
     * Holds the detail of the selected ticket. It is null while a detail request is pending, which
     * keeps reprinting blocked and lets the first history response select row 0.
     */
    private var currentTicketAdd: SdkTicketAdd? = null

    private var ticketAdapter: TicketAdapter? = null

    private var productAdapter: ProductAdapter2? = null

    /**
     * Set by reloadHistory or the filter button before any request is sent, and reused by
     * load-more so that later pages keep the same date range.
     */
    private lateinit var startTime: String

    private lateinit var endTime: String

    private var productName: String? = null

    /**
     * Maps a ticket sn to its fetched detail, so that selecting the same ticket again needs no
     * request. Entries are never removed while the fragment lives.
     */
    private val ticketCache = HashMap<String, SdkTicketAdd>(20)
    private lateinit var unit: String

    private var customerPets: List<CustomerPets>? = null

    /**
     * True at the start and after each filter search. reloadHistory runs the default query only
     * while it is true, then clears it, so closing the panel reloads only after a filtered search.
     */
    private var needsReload = true

    /**
     * Store-scope flag sent with the last query and reused for its later pages. It is 1 by default
     * and 0 when the local-store box was checked at search time.
     */
    private var queryAllStoreConsume = 1

    /**
     * Vaccine flag sent by the last query, reused when loading its further pages.
     */
    private var queryVaccine = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_consume, container, false)
        // Registers on the bus before any request can go out, so no response event is missed.
        registerBus()
        // The hard cast throws if the fragment was created without a "customer" argument, so build
        // it through newInstance.
        sdkCustomer = arguments?.getSerializable("customer") as SdkCustomer
        customerPets = arguments?.getSerializable("customerPets") as? List<CustomerPets>
        return rootView
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        // Ignores bus events whose tag was not registered by addHandlerTag in requestTicketHistory
        // or requestTicketDetail.
        if (respondTag !in respondTags) {
            return
        }

        hideLoading()
        if (data.isSuccess) {
            when {
                // Tags are matched with contains because each one is tagPrefix followed by
                // "history_ticket" or "ticket_detail".
                respondTag.contains("history_ticket") -> {
                    customerHistoryResult = data.result as? CustomerHistoryResult
                    // A non-empty list means this response is a later page, so it is appended. An
                    // empty or null list, as after a filter clears it, is replaced by the response
                    // list and gets a new adapter.
                    if (ListUtil.isNotEmpty(historyTickets)) {
                        historyTickets!!.addAll(customerHistoryResult!!.customerHistoryTickets)
                        ticketAdapter!!.notifyDataSetChanged()
                    } else {
                        historyTickets = customerHistoryResult!!.customerHistoryTickets
                        ticketAdapter = TicketAdapter()
                        ticket_lv.adapter = ticketAdapter
                    }

                    val size = customerHistoryResult!!.pageSize
                    val ticketSize = historyTickets!!.size
                    // More pages are assumed only while the total is a whole multiple of the page
                    // size. With a page size of 20, 40 tickets keep load-more on, while 35 or 0
                    // tickets mark the end.
                    if (ticketSize != 0 && ticketSize % size == 0) {
                        swipe_pfl.loadMoreComplete(true)
                    } else {
                        swipe_pfl.setNoMoreData()
                    }

                    // When no ticket is selected yet, clicks row 0 through the list's item click
                    // listener, so the first ticket's detail loads without a user action.
                    if (currentTicketAdd == null && !historyTickets.isNullOrEmpty()) {
                        ticket_lv.performItemClick(null, 0, 0)
                    }
                }
                respondTag.contains("ticket_detail") -> {
                    // Caches the fetched detail by its sn before showing it, because
                    // showTicketDetail builds ProductAdapter2 from currentTicketAdd.
                    currentTicketAdd = data.result as SdkTicketAdd
                    ticketCache[currentTicketAdd!!.sn] = currentTicketAdd!!
                    showTicketDetail(currentTicketAdd!!)
                }
            }
        } else {
            showError(data.allErrorMessage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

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


        ticket_lv.setOnItemClickListener { parent, view, position, id ->
            if (position >= historyTickets!!.size) {
                return@setOnItemClickListener
            }

            ticketAdapter!!.selectedPosition = position
            ticketAdapter!!.notifyDataSetChanged()

            val ticket = historyTickets!![position]
            val sn = ticket.sn
            // A cached detail is shown at once. Otherwise printing stays disabled and the detail
            // response fills the view later through onHttpRespond.
            val ticketAdd = ticketCache[sn]
            if (ticketAdd == null) {
                currentTicketAdd = null
                print_btn.isEnabled = false
                requestTicketDetail(ticket.userId, ticket.sn)
            } else {
                currentTicketAdd = ticketAdd
                showTicketDetail(ticketAdd)
            }
        }

        // Pull-to-refresh is not used here; the list only loads more pages
        swipe_pfl.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return false
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {}
        })
        swipe_pfl.setOnLoadMoreListener {
            Logger.info("swipePfl loadMore")
            // Load-more needs an earlier history response. It resends the saved filter fields
            // together with that response's postBackParameter, so the server returns the next
            // page.
            val postBackParameter = customerHistoryResult!!.postBackParameter
            requestTicketHistory(
                sdkCustomer.uid,
                "$startTime 00:00:00",
                "$endTime 23:59:59",
                queryAllStoreConsume,
                postBackParameter,
                productName,
                queryVaccine
            )
        }
        swipe_pfl.setLoadMoreEnable(true)
        // The load-more indicator stays visible for at least 2000 milliseconds, even when the
        // response arrives sooner.
        swipe_pfl.setLoadingMinTime(2000)
        swipe_pfl.setHeaderView(PtrClassicDefaultHeader(context))

        local_store_scb.setOnCheckedChangeListener { _, isChecked ->
            local_store_ll.isActivated = isChecked
            if (isChecked) {
                local_store_tv.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                local_store_tv.setTypeface(Typeface.DEFAULT)
            }
        }
        // The checked-change listeners are set first so that they control bold text and the
        // activated state of the rows. Both boxes start unchecked.
        local_store_scb.isChecked = false

        vaccine_scb.setOnCheckedChangeListener { _, isChecked ->
            vaccine_ll.isActivated = isChecked
            if (isChecked) {
                vaccine_tv.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                vaccine_tv.setTypeface(Typeface.DEFAULT)
            }
        }
        vaccine_scb.isChecked = false

        // The whole options row is hidden unless the store filter is enabled or industryType is 5.
        // Inside the row, each option shows only under its own setting.
        if (AppSettings.showStoreFilter || AppSettings.industryType == 5) {
            if (AppSettings.showStoreFilter) {
                local_store_ll.visibility = View.VISIBLE
            } else {
                local_store_ll.visibility = View.GONE
            }

            if (AppSettings.industryType == 5) {
                @Suppress("DEPRECATION")
                customerPets = arguments?.getSerializable("customerPets") as? List<CustomerPets>
                vaccine_ll.visibility = View.VISIBLE
            } else {
                vaccine_ll.visibility = View.GONE
            }
            search_options_ll.visibility = View.VISIBLE
        } else {
            search_options_ll.visibility = View.GONE
        }

        // The currency symbol is added to the price and subtotal column headers.
        unit = CurrencyConstants.currencySymbol
        price_info_tv.text = getString(R.string.price_with_unit, unit)
        subtotal_info_tv.text = getString(R.string.subtotal_with_unit, unit)

        back_btn.visibility = View.GONE
        reverse_btn.visibility = View.GONE
        print_btn.isEnabled = false
        opera_rl.visibility = View.VISIBLE
        opera_dv.visibility = View.VISIBLE

        // Runs the first query: the last 7 days, all stores, no product name.
        reloadHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_ib -> {
                input_et.setText("")
            }
            R.id.filter_rl -> {
                // Opens the panel only if it is closed, and fills the date fields with the dates
                // of the query now shown.
                if (close_ib.visibility == View.GONE) {
                    close_ib.visibility = View.VISIBLE
                    filter_border.visibility = View.VISIBLE
                    filter_ll.visibility = View.VISIBLE
                    start_date_tv.text = startTime
                    end_date_tv.text = endTime
                }
            }
            R.id.close_ib -> {
                close_ib.visibility = View.GONE
                filter_border.visibility = View.GONE
                filter_ll.visibility = View.GONE
                local_store_scb.isChecked = false
                vaccine_scb.isChecked = false
                input_et.setText("")
                // After a filtered search, clears the list so the default query's response
                // replaces it instead of being appended. Without a search since the last reload,
                // reloadHistory does nothing and the current list stays.
                if (needsReload) {
                    historyTickets?.clear()
                    ticketAdapter?.notifyDataSetChanged()
                }
                reloadHistory()
            }
            R.id.local_store_ll -> {
                local_store_scb.isChecked = !local_store_scb.isChecked
            }
            R.id.vaccine_ll -> {
                vaccine_scb.isChecked = !vaccine_scb.isChecked
            }
            R.id.start_date_ll -> {
                // The picker starts at the date already in the field, or today when the field is
                // empty.
                val initialValue = start_date_tv.text.toString().ifEmpty { DateUtil2.getTodayDate() }
                val valririoDatePicker = ValririoDatePicker.newInstance(initialValue)
                valririoDatePicker.setTitle(R.string.start_date)
                valririoDatePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: DateBean) {
                        start_date_tv.text = DateUtil2.formatDate(date.getSolar())
                    }

                    override fun onCancel() {}
                })
                valririoDatePicker.show(this)
            }
            R.id.end_date_ll -> {
                val initialValue = end_date_tv.text.toString().ifEmpty { DateUtil2.getTodayDate() }
                val valririoDatePicker = ValririoDatePicker.newInstance(initialValue)
                valririoDatePicker.setTitle(R.string.end_date)
                valririoDatePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: DateBean) {
                        end_date_tv.text = DateUtil2.formatDate(date.getSolar())
                    }

                    override fun onCancel() {}
                })
                valririoDatePicker.show(this)
            }
            R.id.today_tv -> {
                start_date_tv.text = DateUtil2.getTodayDate()
                end_date_tv.text = DateUtil2.getTodayDate()
            }
            R.id.last_three_day_tv -> {
                // The quick ranges only fill the date fields. No query runs until the filter
                // button is pressed. Each range ends today and starts 3, 7 or 30 days back.
                start_date_tv.text = DateUtil2.getDateStringAfterDays(-3)
                end_date_tv.text = DateUtil2.getTodayDate()
            }
            R.id.last_week_tv -> {
                start_date_tv.text = DateUtil2.getDateStringAfterDays(-7)
                end_date_tv.text = DateUtil2.getTodayDate()
            }
            R.id.last_month_tv -> {
                start_date_tv.text = DateUtil2.getDateStringAfterDays(-30)
                end_date_tv.text = DateUtil2.getTodayDate()
            }
            R.id.filter_btn -> {
                // Marks that a filtered list is now shown, so closing the panel later brings back
                // the default query.
                needsReload = true
                ClickGuard.hideKeyboard(input_et)
                clearDetailViews()
                swipe_pfl.setLoadMoreEnable(true)
                currentTicketAdd = null
                print_btn.isEnabled = false

                // Clearing the list makes the response start a new list instead of being added as
                // another page.
                historyTickets?.clear()
                // The panel values are saved here so that load-more pages use the same filter as
                // this search.
                queryAllStoreConsume =
                    if (local_store_scb.isChecked) 0 else 1
                productName = input_et.text.toString()
                queryVaccine = if (vaccine_scb.isChecked) 1 else 0
                // The dates are sent as whole days: the start date at 00:00:00 and the end date at
                // 23:59:59.
                startTime = start_date_tv.text.toString()
                endTime = end_date_tv.text.toString()
                requestTicketHistory(
                    sdkCustomer.uid,
                    "$startTime 00:00:00",
                    "$endTime 23:59:59",
                    queryAllStoreConsume,
                    null,
                    productName,
                    if (vaccine_scb.isChecked) 1 else 0
                )
            }
            R.id.print_btn -> {
                confirmReprint()
            }
        }
    }

    private fun toProduct(sdkTicketItem: SdkTicketAddItem): Product {
        // Prefers the locally stored product and falls back to one built from the ticket line. A
        // missing quantity or total becomes zero, and the line's attributes are copied as the
        // product's tags for the printed receipt.
        var sdkProduct = ProductDao.getInstance().findByUidJoined(sdkTicketItem.productUid)
        if (sdkProduct == null) {
            sdkProduct = toSdkProduct(sdkTicketItem)
        }
        val product = Product(sdkProduct, sdkTicketItem.quantity ?: BigDecimal.ZERO)
        product.amount = sdkTicketItem.totalAmount ?: BigDecimal.ZERO
        product.discountDetails = sdkTicketItem.discountDetails
        // Tags are set only when the line has attributes, so a line without attributes keeps the
        // product's own tags.
        if (sdkTicketItem.ticketItemAttributes.orEmpty().isNotEmpty()) {
            product.tags = ArrayList<SdkProductAttribute>(sdkTicketItem.ticketItemAttributes.size)
                .apply {
                    sdkTicketItem.ticketItemAttributes.forEach {
                        val productAttribute = SdkProductAttribute().apply {
                            attributeName = it.attributeName
                            attributeGroup = it.attributeGroup
                            attributeValue = it.attributeValue
                        }
                        add(productAttribute)
                    }
                }
        }

        return product
    }

    private fun toSdkProduct(ticketItem: SdkTicketAddItem): SdkProduct {
        // Builds a product from the ticket line alone, for a product that is not in the local
        // database. A missing buy or sell price becomes zero.
        val sdkProduct = SdkProduct(ticketItem.productUid)
        sdkProduct.name = ticketItem.name
        sdkProduct.buyPrice = ticketItem.buyPrice ?: BigDecimal.ZERO
        sdkProduct.sellPrice = ticketItem.sellPrice ?: BigDecimal.ZERO
        sdkProduct.customerPrice = ticketItem.customerPrice
        sdkProduct.attribute1 = ticketItem.productAttribute1
        sdkProduct.attribute2 = ticketItem.productAttribute2
        sdkProduct.isCustomerDiscount = ticketItem.getIsCustomerDiscount()
        return sdkProduct
    }

    private fun reloadHistory() {
        // Clearing the flag first means that repeated calls do nothing until the filter button
        // sets it again.
        if (needsReload) {
            needsReload = false

            if (!historyTickets.isNullOrEmpty()) {
                setupTicketList()
            }
            currentTicketAdd = null
            print_btn.isEnabled = false
            queryAllStoreConsume = 1
            // The default query covers the 7 days before today through today, with no product
            // name, and the store flag set to 1 to match the value loadDefaultHistory sends.
            startTime = DateUtil2.getDateStringAfterDays(-7)
            endTime = DateUtil2.getTodayDate()
            productName = null
            loadDefaultHistory()
        }
    }

    private fun loadDefaultHistory() {
        queryVaccine = if (vaccine_scb.isChecked) 1 else 0
        // Sends the vaccine box state as it is now. The close button unchecks the box just before
        // this call, so a reload from there sends 0.
        requestTicketHistory(
            sdkCustomer.uid,
            "$startTime 00:00:00",
            "$endTime 23:59:59",
            1,
            null,
            productName,
            if (vaccine_scb.isChecked) 1 else 0
        )
    }

    private fun showTicketDetail(ticketAdd: SdkTicketAdd) {
        // Fills the detail panel from the ticket. Callers set currentTicketAdd to this same ticket
        // first, because ProductAdapter2 reads its items from that field.
        bindTicketDetail(
            requireActivity(),
            pars_ll,
            sdkCustomer,
            ticketAdd,
            customerPets
        )
        pets_ll.visibility = View.VISIBLE
        pets_title_tv.text = getString(R.string.consumer_store)
        pets_tv.text = ticketAdd.userCompany
        // A new adapter is needed for each ticket because ProductAdapter2 keeps the item list it
        // had when it was built.
        productAdapter = ProductAdapter2()
        product_lv.adapter = productAdapter
        print_btn.isEnabled = !ticketAdd.ticketItems.isNullOrEmpty()
    }

    private fun requestTicketDetail(ticketUserId: Long, ticketSn: String) {
        // Registers the tag after sending the request, and onHttpRespond accepts only registered
        // tags.
        CustomerApi.queryTicketDetails(ticketUserId, ticketSn, tagPrefix)
        addHandlerTag(tagPrefix + "ticket_detail")
        showLoading()
    }

    private fun requestTicketHistory(
        customerUid: Long,
        startTime: String?,
        endTime: String?,
        queryAllStoreConsume: Int,
        postBackParameter: PostBackParameter?,
        productName: String?,
        queryFromTicketnextconsumptionreminder: Int
    ) {
        // The last argument carries the vaccine flag. The request and its tag follow the same
        // pattern as requestTicketDetail.
        CustomerApi.queryHistoryTicketsWithProduct(
            customerUid,
            startTime,
            endTime,
            queryAllStoreConsume,
            postBackParameter,
            tagPrefix,
            productName,
            queryFromTicketnextconsumptionreminder
        )
        addHandlerTag(tagPrefix + "history_ticket")
        showLoading()
    }

    private fun confirmReprint() {
        // Asks for confirmation only when the selected ticket has items. A missing detail or an
        // empty ticket shows the "no order selected" toast.
        if (currentTicketAdd?.ticketItems.orEmpty().isNotEmpty()) {
            val tipFragment = WarningDialogFragment.withMessage(
                getString(R.string.reprint_the_document)
            )
            tipFragment.setListener(object : DialogCallback {
                // Printing starts from onResult. onConfirmed and onCancelled do nothing.
                override fun onResult(data: Intent?) {
                    printTicket()
                }

                override fun onCancelled() {}

                override fun onConfirmed() {}
            })
            tipFragment.show(this@CustomerConsumeRecordFragment)
        } else {
            showToastRes(R.string.not_select_order)
        }
    }

    private fun printTicket() {
        if (currentTicketAdd?.ticketItems.orEmpty().isNotEmpty()) {
            // Checks for items again, because the selection may change while the dialog is open.
            // Then it builds the receipt ticket and one Product per line, in ticket order.
            val ticket: Ticket = CheckoutTicket.toTicket(currentTicketAdd!!, sdkCustomer)
            val products =
                ArrayList<Product>(currentTicketAdd!!.ticketItems.size)
            for (ticketItem in currentTicketAdd!!.ticketItems) {
                products.add(toProduct(ticketItem))
            }

            // The job is only added to the print manager's queue. Printing happens outside this
            // method.
            val printer = TicketReceiptPrinter(
                ticket,
                products,
                7,
                null
            )
            PrintConfig.printManager.addPrintJob(printer)
        } else {
            showToastRes(R.string.not_select_order)
        }
    }

    private fun setupTicketList() {
        // Drops the old adapters and detail text, attaches a new ticket adapter, and selects row 0
        // when the list has tickets.
        clearDetailViews()
        ticketAdapter = TicketAdapter()
        ticket_lv.adapter = ticketAdapter

        if (ListUtil.isNotEmpty(historyTickets)) {
            ticket_lv.performItemClick(null, 0, 0)
        }
    }

    private fun clearDetailViews() {
        // Clearing the detail also disables printing until another ticket's detail is shown.
        ticket_lv.adapter = null
        product_lv.adapter = null
        detail_sn_tv.text = ""
        hang_datetime_tv.text = ""
        pay_datetime_tv.text = ""
        remark_tv.text = ""
        amount_info_tv.text = ""
        pay_info_tv.text = ""
        print_btn.isEnabled = false
    }

    private inner class TicketAdapter : BaseAdapter() {

        /**
         * The highlighted row. -1 means no row is selected. It is set by the item click listener.
         */
        var selectedPosition = -1

        override fun getCount(): Int {
            return historyTickets!!.size
        }

        override fun getItem(position: Int): Any {
            return historyTickets!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView =
                    View.inflate(parent.context, R.layout.adapter_history_order_new, null)
            }
            // Reuses the holder stored in the view's tag, or creates one for a new view.
            var holder = convertView!!.tag as? TicketViewHolder
            if (holder !is TicketViewHolder) {
                holder = TicketViewHolder(convertView)
            }
            val ticket = historyTickets!![position]
            // Binds again only when the recycled view held a different ticket.
            if (holder.ticket == null || holder.ticket != ticket) {
                holder.bind(ticket)
                convertView.tag = holder
            }
            // Sets the activated state on every call, because a recycled view may still carry the
            // highlight of another row.
            convertView.isActivated = selectedPosition == position
            return convertView
        }

        private inner class TicketViewHolder(private val rootView: View) {

            var ticket: CustomerHistoryTicket? = null
                private set

            fun bind(ticket: CustomerHistoryTicket) {
                // A refund value of 1 shows the first flag and a reversed value of 1 shows the
                // second. Any other value hides them.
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
                rootView.pet_name_tv.text = ""
                rootView.amount_tv.text =
                    CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(ticket.totalAmount)

                this.ticket = ticket
            }
        }
    }

    private inner class ProductAdapter2 : BaseAdapter() {

        /**
         * Takes the items when the adapter is built and needs currentTicketAdd to be non-null at
         * that moment. A later change to currentTicketAdd has no effect on this adapter.
         */
        val items: List<SdkTicketAddItem> = currentTicketAdd!!.ticketItems

        override fun getCount(): Int {
            Logger.info("ProductAdapter getCount = ${items.size}")
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(
                    parent.context,
                    R.layout.adapter_customer_history_product_new,
                    null
                )
            }
            var holder = convertView!!.tag as? ProductViewHolder
            if (holder !is ProductViewHolder) {
                holder = ProductViewHolder(convertView)
            }

            val item = items[position]
            Logger.info("ProductAdapter item = $item")
            if (holder.item == null || holder.item != item) {
                holder.bind(item, position)
                convertView.tag = holder
            }

            return convertView
        }

        /**
         * Inflates one tag chip that shows the given text, without attaching it. The caller adds
         * it to the row's tag layout.
         */
        fun createTagView(rootView: ViewGroup, tagStr: String): View {
            val tagView = layoutInflater
                .inflate(R.layout.adapter_remark_tag, null)
            (tagView.findViewById<View>(R.id.tag_tv) as TextView).text = tagStr
            return tagView
        }

        private inner class ProductViewHolder(private val rootView: View) {

            var item: SdkTicketAddItem? = null
                private set

            fun bind(item: SdkTicketAddItem, position: Int) {
                // Shows the local product's label when the product exists on the device, and the
                // name saved on the ticket line otherwise.
                val product = ProductDao.getInstance().findByUidJoined(item.productUid)
                if (product != null) {
                    rootView.name_tv.text = SellingManager.productDisplayLabel(product)
                } else {
                    rootView.name_tv.text = item.name
                }
                // Row numbers start at 1, so position 0 shows as 1.
                rootView.num_tv.text = (position + 1).toString()
                rootView.findViewById<TextView>(R.id.qty_tv).text = DecimalUtil.formatDefault(item.quantity)
                rootView.price_tv.text = DecimalUtil.formatDefault(item.sellPrice)
                rootView.subtotal_tv.text = DecimalUtil.formatDefault(item.totalAmount)
                rootView.tag_pl.removeAllViews()
                val productTags = item.ticketItemAttributes ?: ArrayList()
                // An attribute uid of -1 marks the remark entry
                productTags.firstOrNull { it.productAttributeUid == -1L }?.let { remarkAttribute ->
                    rootView.tag_pl.addView(createTagView(rootView.tag_pl, remarkAttribute.attributeName))
                }
                productTags.filter { it.productAttributeUid != -1L }.forEach {
                    val tagBuffer = StringBuffer(20)
                    // attributeValue must be empty or a decimal number, because the BigDecimal
                    // constructor throws for any other text. An empty or null value counts as
                    // zero.
                    val price =
                        if (it.attributeValue.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(
                            it.attributeValue
                        )
                    // A positive value appears as "(+" followed by the formatted amount and ")". A
                    // negative value is shown in brackets with its own minus sign. A zero value
                    // adds nothing, so only the attribute name is shown.
                    val penedPrice = if (price.signum() == 1) {
                        "(+${DecimalUtil.formatDefault(price)})"
                    } else if (price.signum() == -1) {
                        "(${DecimalUtil.formatDefault(price)})"
                    } else {
                        ""
                    }
                    tagBuffer.append(it.attributeName + penedPrice)
                    rootView.tag_pl.addView(createTagView(rootView.tag_pl, tagBuffer.toString()))
                }

                this.item = item
            }
        }
    }
}

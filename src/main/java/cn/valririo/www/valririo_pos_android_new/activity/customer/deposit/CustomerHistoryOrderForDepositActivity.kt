/*
 * Lets a cashier pick one of a customer's past sales tickets, choose items and quantities on it,
 * enter a remark, and submit and print a product deposit record. loadTickets queries tickets on a
 * background executor and shows the cursor through OrderCursorAdapter. Tapping a row loads that
 * ticket and its linked tickets, sums their refunded quantities, and rebuilds ProductAdapter for
 * the sale ticket's items. The chosen items and quantities are held in selectedItems and
 * depositQuantities. The deposit button validates them, PopupRemark collects a remark,
 * submitDeposit posts the record, and the Otto-delivered response runs onDepositSuccess.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.squareup.otto.Subscribe
import config.AppSettings as AppContext
import app.db.ProductDao
import app.db.CustomerCache
import dao.TicketDao
import app.db.TicketItemDao
import app.log.PrinterManager
import app.selling.SellingManager
import app.net.ExecutorPools
import app.jalsazo.CustomerApi
import com.othershe.calendarview.bean.DateBean as CalendarDate
import cn.valririo.www.hardware.printer.oject.DepositPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkProductDeposit
import cn.valririo.www.mo.SdkProductDepositItem
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import app.config.RamStatic
import app.config.DeviceUtil

/**
 * 客户寄存单制作界面，流程：选择某一个订单->选择产品，填写数量->填写备注->打印寄存单
 */
class CustomerHistoryOrderForDepositActivity : BaseActivity(), View.OnClickListener {
    //客户Uid，只查这个客户的单
    private var customerUid: Long = 0
    //已制作寄存的单
    private var depositedTicketUids: MutableList<Long>? = null
    //订单游标
    private var cursor: Cursor? = null
    //选择某一个订单之后的单据集合，包括原单及关联该原单的单据
    private var tickets: MutableList<cn.valririo.www.mo.Ticket>? = null
    //单据ID映射item集合
    private var ticketItemMap: HashMap<Long, List<SdkTicketItem>>? = null
    //订单列表适配器
    private var orderAdapter: OrderCursorAdapter? = null
    //订单产品列表适配器
    private var productAdapter: ProductAdapter? = null
    //关联客户之后的客户
    private var customer: SdkCustomer? = null
    //选择的产品
    private var selectedItems: MutableList<SdkTicketItem>? = null
    //本次寄存数量映射
    private var depositQuantities: LongSparseArray<BigDecimal>? = null
    //退货数量映射
    private var refundQuantities: LongSparseArray<BigDecimal> = LongSparseArray()
    //本次制作的寄存凭证
    private var depositRecord: SdkProductDeposit? = null
    //键盘
    var keyboard: PopupNumberKeyboard? = null

    /**
     * Shared DAO instances, used from the UI thread and from the background task in loadTickets.
     */
    private val ticketDao = TicketDao.getInstance()
    private val ticketItemDao = TicketItemDao.getInstance()
    //列表上次选择的索引
    private var selectedPosition = -1

    /**
     * The id argument is taken as the uid of the sale ticket: CursorAdapter supplies the row's
     * _id, and loadTickets and onDepositSuccess pass the uid directly. The listener rebuilds
     * tickets, ticketItemMap and refundQuantities before showTicketDetail, which depends on all
     * three.
     */
    private val itemClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        Logger2.debug("onItemClickListener position = $position")
        // A click on an empty cursor or at a position past the last row does nothing, so the
        // previously shown detail stays on screen.
        val count = cursor!!.count
        if (count > 0 && position < count) {
            // Items selected on the previously shown ticket are dropped, so they cannot be
            // submitted against the newly chosen one.
            selectedItems?.clear()
            selectedPosition = position
            orderAdapter!!.setSelectedPosition(position)

            //查询退货单
            tickets = ticketDao.queryTickets("sellTicketUid=?", arrayOf(id.toString()))
            //查询原单
            val sellTickets = ticketDao.queryTickets("uid=?", arrayOf(id.toString()))
            // Inserting the sale ticket at index 0, ahead of tickets whose sellTicketUid points to
            // it, sets up the index convention. showTicketDetail, ProductAdapter, submitDeposit
            // and appendSnToRemark all read tickets[0] as the sale ticket, and the refund loop
            // below skips index 0.
            tickets!!.addAll(0, sellTickets)
            // Maps each ticket uid to the items stored for it. ProductAdapter later reads the
            // entry for the sale ticket with a non-null assertion.
            ticketItemMap = HashMap(2)
            for (t in tickets!!) {
                val detailEntity: SdkTicket = t.sdkTicket
                val detailTicketItems: MutableList<SdkTicketItem> = ticketItemDao.searchItems(
                        "ticketUid=?", arrayOf(detailEntity.uid.toString())
                )
                Logger2.debug("detailTicketItems.size = " + detailTicketItems.size)
                ticketItemMap!![detailEntity.uid] = detailTicketItems
            }

            //查询退货数量
            if (tickets!!.size > 0) {
                //重新初始化退货数量映射
                refundQuantities = LongSparseArray<BigDecimal>()
                // Only the linked tickets (index above 0) count as refunds. Their quantities are
                // summed per key, so two linked tickets each returning 1 of the same original item
                // give that key a total of 2.
                tickets!!.forEachIndexed { index, t ->
                    //index = 0：原单
                    if (index > 0) {
                        val detailTicketItems: List<SdkTicketItem>? = ticketItemMap!![t.sdkTicket.uid]
                        if (detailTicketItems != null) {
                            for (ticketItem in detailTicketItems) {
                                //没有原单条目ID时使用产品ID
                                var uid = ticketItem.originalTicketItemUid
                                if (ticketItem.originalTicketItemUid == 0L) {
                                    uid = ticketItem.sdkProduct.uid
                                }
                                val existQuantity: BigDecimal? = refundQuantities[uid]
                                if (existQuantity == null) {
                                    refundQuantities.put(uid, ticketItem.quantity)
                                } else {
                                    val newQ = existQuantity.add(ticketItem.quantity)
                                    refundQuantities.put(uid, newQ)
                                }
                            }
                        }
                    }
                }
            }

            showTicketDetail()
        }
    }

    /**
     * Hides the customer row and nulls customer. customer is the value later handed to
     * DepositPrinter, so a ticket with no linked customer prints without one.
     */
    private fun clearCustomer() {
        findViewById<TextView>(R.id.customer_tv).text = ""
        customer = null
        findViewById<View>(R.id.customer_ll).visibility = View.GONE
    }

    /**
     * Appends the sale ticket's sn to the remark the cashier typed, after two spaces and a
     * localized label, then submits. For example, the remark "box" on a ticket with sn S becomes
     * "box  <label>: S".
     */
    private fun appendSnToRemark(remark: String) {
        val final_remark =
                "$remark  ${getString(R.string.ticket_uid_signal)}: ${tickets!![0].sdkTicket.sn}"
        submitDeposit(final_remark)
    }

    /**
     * Detaches both list adapters and blanks the detail texts, so a fresh query never shows
     * details left over from an old ticket.
     */
    private fun clearDetailViews() {
        findViewById<ListView>(R.id.ticket_lv).adapter = null
        findViewById<StaticListView>(R.id.product_lv).adapter = null
        findViewById<TextView>(R.id.detail_sn_tv).text = ""
        findViewById<TextView>(R.id.hang_datetime_tv).text = ""
        findViewById<TextView>(R.id.pay_datetime_tv).text = ""
        findViewById<TextView>(R.id.remark_tv).text = ""
    }

    /**
     * Builds the selection from a fixed clause, then customerCondition, then the optional date
     * range. The only placeholder binds "10" to sentState. For example, with customerUid 42 and no
     * dates, the filter adds " AND customerUid=42".
     */
    private fun queryTickets(timeCondition: String): Cursor {
        val selection =
                "(sn NOT LIKE '%9999' OR sentState!=?)" + customerCondition + timeCondition
        return ticketDao.queryTicketCursor(selection, arrayOf("10"))
    }

    /**
     * Builds an operator line of the form "<guider label> A(1) B(2)，<cashier label> C(3)". The
     * per-ticket saleGuiderList takes priority. The single sdkGuider is used only when that list
     * is empty or null and its uid is non-zero. The cashier part is always appended.
     */
    private fun showOperator(selectedReceipt: cn.valririo.www.mo.Ticket, sdkTicket: SdkTicket) {
        val sb = java.lang.StringBuilder(64)
        if (selectedReceipt.saleGuiderList != null && !selectedReceipt.saleGuiderList.isEmpty()) {
            sb.append(getString(R.string.guider)).append(' ')
            for (sdkSaleGuider in selectedReceipt.saleGuiderList) {
                sb.append(sdkSaleGuider.guiderName).append('(').append(sdkSaleGuider.guiderJobNumber)
                        .append(')').append(' ')
            }
            // Removes the trailing space left after the last guider, before the full-width comma
            // is appended.
            sb.deleteCharAt(sb.length - 1)
            sb.append("，")
        } else if (selectedReceipt.sdkGuider != null) {
            if (selectedReceipt.sdkGuider.uid != 0L) {
                sb.append(selectedReceipt.sdkGuider.name).append('(').append(selectedReceipt.sdkGuider.jobNumber)
                        .append(')').append("，")
            }
        }

        sb.append(getString(R.string.pin_print_customer_cashier)).append(' ')
                .append(sdkTicket.sdkCashier.name).append('(').append(sdkTicket.sdkCashier.jobNumber)
                .append(')')

        val operatorTextView =
                findViewById<TextView>(R.id.operator_tv)
        operatorTextView.text = sb.toString()
    }

    /**
     * Rebuilds the detail pane for tickets[0]. ProductAdapter copies its item list when it is
     * constructed, so it must be created after itemClickListener has filled ticketItemMap.
     */
    @SuppressLint("SetTextI18n")
    private fun showTicketDetail() {
        val sellingData = tickets?.get(0)
        val entity: SdkTicket = sellingData!!.sdkTicket

        productAdapter = ProductAdapter()
        findViewById<StaticListView>(R.id.product_lv).adapter = productAdapter

        findViewById<View>(R.id.pay_info_ll).visibility = View.GONE
        findViewById<TextView>(R.id.detail_sn_tv).text = entity.sn
        findViewById<TextView>(R.id.pay_datetime_tv).text = entity.datetime

        showOperator(sellingData, entity)

        val depositBtn: Button =
                findViewById<View>(R.id.deposit_btn) as Button
        // A sale ticket flagged refund == 1 or reversed == 1 cannot be deposited. Holder.bind also
        // hides the selection and quantity controls for such tickets.
        depositBtn.isEnabled = sellingData.sdkTicket.refund != 1 && sellingData.sdkTicket.reversed != 1

        findViewById<View>(R.id.remark_ll).visibility = if (sellingData.remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.remark_tv).text = ""
            View.GONE
        } else {
            findViewById<TextView>(R.id.remark_tv).text = sellingData.remark
            View.VISIBLE
        }
        //有进来包含此SN的客户关联的订单时，应在TicketCustomer表中有记录，如果没有就不拿了
        val ticketCustomers: List<TicketCustomer> =
                CustomerCache.getInstance().searchData("sn=?", arrayOf(sellingData.sdkTicket.sn))
        if (ticketCustomers.size > 0) {
            val sdkCustomer: SdkCustomer = ticketCustomers[0].sdkCustomer
            if (sdkCustomer.uid != 0L) {
                customer = sdkCustomer
                findViewById<TextView>(R.id.customer_tv).text = sdkCustomer.name + " " + sdkCustomer.number
                findViewById<View>(R.id.customer_ll).visibility = View.VISIBLE
            } else {
                clearCustomer()
            }
        } else {
            clearCustomer()
        }
    }

    /**
     * Closes the previous cursor on the UI thread, then runs the query on the bounded executor and
     * hands the result back through runOnUiThread. depositedTicketUids is fetched once per
     * activity. After that it only grows, through onDepositSuccess.
     */
    private fun loadTickets(timeCondition: String) {
        showLoadingDefault()
        //关闭上一次的游标
        if (cursor?.isClosed == false) {
            cursor?.close()
        }
        ExecutorPools.getBoundedExecutor().execute {
            //已制作寄存的单据uid
            if (depositedTicketUids == null) {
                depositedTicketUids = ticketDao.depositTicketUids
            }
            cursor = queryTickets(timeCondition)
            // Moving to the first row lets the UI block read that row's _id and auto-select it
            // through performItemClick at position 0, which runs itemClickListener.
            cursor!!.moveToFirst()

            runOnUiThread {
                hideLoading()
                clearDetailViews()
                orderAdapter = OrderCursorAdapter(this, cursor!!, true)
                findViewById<ListView>(R.id.ticket_lv).adapter = orderAdapter
                findViewById<ListView>(R.id.ticket_lv).setOnItemClickListener(itemClickListener)
                if (cursor!!.count > 0) {
                    ClickGuard.reset()
                    //选择第一条订单
                    val uid = cursor!!.getLong(cursor!!.getColumnIndex("_id"))
                    findViewById<ListView>(R.id.ticket_lv).performItemClick(null, 0, uid)
                }
            }
        }
    }

    /**
     * Adds one to the current quantity, starting from 0 when none is stored. No upper bound is
     * applied here; the deposit button checks the remaining quantity.
     */
    private fun increaseDepositQuantity(uid: Long) {
        val newQ = getDepositQuantity(uid).add(BigDecimal.ONE)
        if (depositQuantities == null) {
            depositQuantities = LongSparseArray()
        }
        depositQuantities!!.put(uid, newQ)
        productAdapter?.notifyDataSetChanged()
    }

    /**
     * Lowers the quantity only when it is above 1, so the minus button never goes under 1. For
     * example, 1 stays 1 and an unset item stays 0. Only the keyboard path can set 0.
     */
    private fun decreaseDepositQuantity(uid: Long) {
        if (depositQuantities == null) {
            depositQuantities = LongSparseArray()
        }
        val currentQ = getDepositQuantity(uid)
        if (currentQ > BigDecimal.ONE) {
            val newQ = currentQ.subtract(BigDecimal.ONE)
            depositQuantities!!.put(uid, newQ)
            productAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the deposit from the logged-in cashier, the customerUid from the intent (not the
     * linked customer), the current time, a generated uid and the sale ticket's uid. It is kept in
     * depositRecord because onDepositSuccess prints it after the response.
     */
    private fun submitDeposit(remark: String) {
        //初始化寄存对象
        depositRecord = SdkProductDeposit()
        val items: MutableList<SdkProductDepositItem> = ArrayList()
        depositRecord?.cashierUid = RamStatic.cashierData.loginCashier.uid
        depositRecord?.customerUid = customerUid
        depositRecord?.depositTime = DateUtil.getNowDateTime()
        depositRecord?.uid = AmountUtils.generateLongId()
        depositRecord?.remark = remark
        depositRecord?.ticketUid = tickets!![0].sdkTicket.uid
        depositRecord?.items = items
        //填充寄存对象明细
        if (selectedItems != null) {
            for (selectedItem in selectedItems!!) {
                // Selected items whose quantity is still 0 are left out, so a record holds only
                // lines with a positive quantity. Each line repeats the whole remark.
                if (getDepositQuantity(selectedItem.uid).compareTo(BigDecimal.ZERO) > 0) {
                    val item = SdkProductDepositItem()
                    item.productUid = selectedItem.sdkProduct.uid
                    // Falls back to unit uid 0 when CustomerApi.getBaseSyncUnit returns null for
                    // the product.
                    item.productUnitUid = CustomerApi.getBaseSyncUnit(selectedItem.sdkProduct)?.uid ?: 0L
                    item.remark = remark
                    item.depositQuantity = getDepositQuantity(selectedItem.uid)
                    item.productName = selectedItem.name
                    items.add(item)
                }
            }
        }
        // Registering the tag through addHandlerTag makes onHttpRespond accept the reply. The
        // loading indicator stays up until that reply arrives.
        val tag = tagPrefix + "addDeposit"
        CustomerApi.addDeposit(depositRecord!!, tag)
        addHandlerTag(tag)
        showLoadingDefault()
    }

    /**
     * Runs after the server accepts the deposit. It folds this round's quantities into each
     * selected item's stored depositQuantity, so an item with 2 already deposited and 3 selected
     * now holds 5.
     */
    private fun onDepositSuccess() {
        showToastRes(R.string.deposit_success)
        //重新计算已寄存数量
        if (selectedItems != null) {
            for (item in selectedItems!!) {
                val itemDepositQ = item.depositQuantity ?: BigDecimal.ZERO
                val selectedQ = depositQuantities!![item.uid] ?: BigDecimal.ZERO
                item.depositQuantity = itemDepositQ.add(selectedQ)
            }
        }

        val sellingData = tickets?.get(0)
        val uid = sellingData?.sdkTicket!!.uid
        // Marks the sale ticket as deposited in the order list the first time only, and refreshes
        // the rows so bindFlags shows the deposit flag.
        if (depositedTicketUids != null && !depositedTicketUids!!.contains(uid)) {
            depositedTicketUids!!.add(uid)
            orderAdapter?.notifyDataSetChanged()
        }

        // Persisting the item quantities and raising stock both read depositQuantities, so they
        // must run before the clear below. For example, stock 10 plus a deposit of 3 is written
        // back as 13.
        ticketItemDao.updateDepositQuantities(selectedItems)
        //库存加上本次寄存数量
        if (selectedItems != null) {
            for (item in selectedItems!!) {
                var stock = ProductDao.getInstance().getStockByUid(item.sdkProduct.uid)
                stock = stock.add(getDepositQuantity(item.uid))
                ProductDao.getInstance().updateStock(item.sdkProduct.uid, stock)
            }
        }

        selectedItems?.clear()
        depositQuantities?.clear()

        // Re-clicking the same row and uid reruns itemClickListener, which reloads the items from
        // the database and shows the updated deposited quantities.
        findViewById<ListView>(R.id.ticket_lv).performItemClick(null, selectedPosition, uid)

        // The print job uses the record built in submitDeposit and whichever customer
        // showTicketDetail linked, which may be null.
        val printer = DepositPrinter(depositRecord, customer, 1)
        PrinterManager.getInstance().addPrintJob(printer)
    }

    /**
     * Returns zero when the map has not been created yet or has no entry for the uid. Callers can
     * therefore treat an unset item as quantity 0.
     */
    private fun getDepositQuantity(uid: Long): BigDecimal {
        if (depositQuantities == null) {
            return BigDecimal.ZERO
        }
        return depositQuantities!![uid] ?: BigDecimal.ZERO
    }

    /**
     * The first load uses an empty time condition, so only the customer filter and the fixed
     * sn/sentState clause apply.
     */
    override fun initOnFirstFocus(): Boolean {
        //初始化加载第一次正常销售单
        loadTickets("")
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // close_ib hides the date filter panel. filter_rl below shows it again only when it is
            // currently hidden.
            R.id.close_ib -> {
                findViewById<ImageButton>(R.id.close_ib).visibility = View.GONE
                findViewById<View>(R.id.filter_border).visibility = View.GONE
                findViewById<View>(R.id.filter_ll).visibility = View.GONE
            }
            R.id.back_tv -> goBack()
            R.id.filter_rl -> {
                if (findViewById<ImageButton>(R.id.close_ib).visibility == View.GONE) {
                    findViewById<ImageButton>(R.id.close_ib).visibility = View.VISIBLE
                    findViewById<View>(R.id.filter_border).visibility = View.VISIBLE
                    findViewById<View>(R.id.filter_ll).visibility = View.VISIBLE
                }
            }
            // The picker opens on the date already shown, or on today when the field is empty. A
            // chosen date only fills the text; nothing reloads until filter_btn is pressed.
            R.id.start_date_ll -> {
                var date = findViewById<TextView>(R.id.start_date_tv).text.toString()
                if (date.isEmpty()) {
                    date = DateUtil.getTodayDate()
                }
                val datePicker = ValririoDatePicker.newInstance(date)
                datePicker.setTitle(R.string.start_date)
                datePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: CalendarDate) {
                        findViewById<TextView>(R.id.start_date_tv).text = DateUtil.formatDate(date.toDateArray())
                    }

                    override fun onCancel() {
                    }
                })
                datePicker.showInActivity(this)
            }
            R.id.end_date_ll -> {
                var date = findViewById<TextView>(R.id.end_date_tv).text.toString()
                if (date.isEmpty()) {
                    date = DateUtil.getTodayDate()
                }
                val datePicker = ValririoDatePicker.newInstance(date)
                datePicker.setTitle(R.string.end_date)
                datePicker.setCallback(object : ValririoDatePicker.DatePickListener {
                    override fun onDateChosen(date: CalendarDate) {
                        findViewById<TextView>(R.id.end_date_tv).text = DateUtil.formatDate(date.toDateArray())
                    }

                    override fun onCancel() {
                    }
                })
                datePicker.showInActivity(this)
            }
            // These shortcuts fill both fields and always end on today. For example, last_week
            // sets the start to the date 7 days before today.
            R.id.today_tv -> {
                findViewById<TextView>(R.id.start_date_tv).text = DateUtil.getTodayDate()
                findViewById<TextView>(R.id.end_date_tv).text = DateUtil.getTodayDate()
            }
            R.id.last_three_day_tv -> {
                findViewById<TextView>(R.id.start_date_tv).text = DateUtil.getDateStringAfterDays(-3)
                findViewById<TextView>(R.id.end_date_tv).text = DateUtil.getTodayDate()
            }
            R.id.last_week_tv -> {
                findViewById<TextView>(R.id.start_date_tv).text = DateUtil.getDateStringAfterDays(-7)
                findViewById<TextView>(R.id.end_date_tv).text = DateUtil.getTodayDate()
            }
            R.id.last_month_tv -> {
                findViewById<TextView>(R.id.start_date_tv).text = DateUtil.getDateStringAfterDays(-30)
                findViewById<TextView>(R.id.end_date_tv).text = DateUtil.getTodayDate()
            }
            // Both dates are required. The start and end are compared as the strings DateUtil
            // produced, and spans that getDaysBetween reports as over 30 days are rejected before
            // any query runs.
            R.id.filter_btn -> {
                if (findViewById<TextView>(R.id.start_date_tv).length() == 0 || findViewById<TextView>(R.id.end_date_tv).length() == 0) {
                    showToastRes(R.string.set_start_end_date_first)
                    return
                }

                val start = findViewById<TextView>(R.id.start_date_tv).text.toString()
                val end = findViewById<TextView>(R.id.end_date_tv).text.toString()

                if (start > end) {
                    showToastRes(R.string.end_time_bigger_than_start_time_warning)
                    return
                }

                if (DateUtil.getDaysBetween(start, end) > 30) {
                    showToastRes(R.string.set_start_end_date_overflow)
                } else {
                    // Widens the range from the start of the first day to the last second of the
                    // end day. The result is appended after customerCondition in queryTickets.
                    val timeCondition = " AND datetime>='$start 00:00:00' AND datetime<='$end 23:59:59'"
                    loadTickets(timeCondition)
                }
            }
            // Nothing happens until at least one item is selected. Each item's limit is its sold
            // quantity, minus the refunds keyed by item uid (or product uid), minus what is
            // already deposited. For example, 5 sold, 1 refunded and 2 deposited leaves 2, so
            // selecting 3 triggers the warning.
            R.id.deposit_btn -> {
                if (ListUtil.isNotEmpty(selectedItems)) {
                    //寄存数量不能大于当前订单未退货数量
                    var overflowItem: SdkTicketItem? = null
                    //快速判断寄存数量是否为 0
                    var allDepositEmpty: BigDecimal = BigDecimal.ZERO
                    for (item in selectedItems!!) {
                        val selectedQ = getDepositQuantity(item.uid)
                        allDepositEmpty = allDepositEmpty.add(selectedQ)

                        val existQ = refundQuantities[item.uid] ?: refundQuantities[item.sdkProduct.uid]
                        ?: BigDecimal.ZERO
                        val maxDepositQ = item.quantity.subtract(existQ)
                        //已寄存数量
                        val currentDepositQ: BigDecimal = item.depositQuantity ?: BigDecimal.ZERO
                        //剩余可寄存数量
                        if (selectedQ.compareTo(maxDepositQ.subtract(currentDepositQ)) > 0) {
                            // The loop does not stop early, so when several items exceed their
                            // limit, the warning names the last one.
                            overflowItem = item
                        }
                    }
                    if (overflowItem != null) {
                        val overflowDialog =
                                WarningDialogFragment.withMessage(
                                        getString(
                                                R.string.deposit_qty_warning, overflowItem.name
                                        )
                                )
                        overflowDialog.showInActivity(activity)
                    } else {
                        // Quantities are never stored below zero, so a zero sum means every
                        // selected item is still at 0. Otherwise the remark popup leads to
                        // appendSnToRemark and then submitDeposit.
                        if (allDepositEmpty.compareTo(BigDecimal.ZERO) == 0) {
                            val emptyDialog = WarningDialogFragment.withMessage(getString(R.string.deposit_qty_must_be_than_zero))
                            emptyDialog.showInActivity(activity)
                        } else {
                            val fragment = PopupRemark.newInstance("")
                            fragment.setRemarkListener {
                                appendSnToRemark(it)
                            }
                            addFragment(fragment)
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing customerUid extra becomes 0, which makes customerCondition empty and lists tickets
     * for every customer. registerBus is needed for onHttpRespond to receive replies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_for_deposit)
        registerBus()
        customerUid = intent.getLongExtra("customerUid", 0)
        findViewById<View>(R.id.pay_info_ll).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.filter_rl).setOnClickListener(this)
        findViewById<ImageButton>(R.id.close_ib).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.start_date_ll).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.end_date_ll).setOnClickListener(this)
        findViewById<TextView>(R.id.today_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.last_three_day_tv)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.last_week_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.last_month_tv).setOnClickListener(this)
        findViewById<Button>(R.id.filter_btn).setOnClickListener(this)
        findViewById<Button>(R.id.deposit_btn).setOnClickListener(this)
    }

    /**
     * Clears the shared inDepositPage flag and closes the ticket cursor before the base class
     * tears down.
     */
    override fun onDestroy() {
        RamStatic.session.inDepositPage = false
        if (cursor != null) {
            if (cursor?.isClosed == false) {
                cursor?.close()
            }
            cursor = null
        }
        super.onDestroy()
    }

    /**
     * Otto delivers every ApiRespondData here, so tags this activity did not register are ignored.
     * On failure the loading indicator is hidden, and a network error gets a fixed message while
     * other errors show the server text.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (tag !in requestTags) {
            return
        }
        if (data.isSuccess) {
            if (tag == tagPrefix + "addDeposit") {
                hideLoading()
                onDepositSuccess()
            }
        } else {
            hideLoading()
            if (data.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Embeds the uid directly in the SQL text, and only when it is positive.
     */
    private val customerCondition: String
        get() = if (customerUid > 0) " AND customerUid=$customerUid" else ""

    /**
     * Shows the items of tickets[0], taken from ticketItemMap when the adapter is built. The row
     * state it displays lives in the activity's selectedItems, depositQuantities and
     * refundQuantities, not in the adapter.
     */
    inner class ProductAdapter() : BaseAdapter() {
        private var items = ticketItemMap!![tickets!![0].sdkTicket.uid]!!

        /**
         * One listener serves every row. It reads the row position and action type that
         * Holder.bind stores as view tags, where -1 decreases and 1 increases the quantity.
         */
        private val clickListener = View.OnClickListener {
            val itemPosition = it.getTag(R.id.tag_position) as Int
            val itemType = it.getTag(R.id.tag_type) as Int
            val item: SdkTicketItem = items[itemPosition]
            when (itemType) {
                -1 -> decreaseDepositQuantity(item.uid)
                1 -> increaseDepositQuantity(item.uid)
                else -> {}
            }
        }

        override fun getCount(): Int {
            Logger2.debug("ProductAdapter getCount = ${items.size}")
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses rows through the Holder stored in the view tag. The select listener is replaced
         * on every bind so it captures the row's current item. Toggling membership in
         * selectedItems and then calling notifyDataSetChanged rebinds the rows, so the quantity
         * controls follow the selection.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: Holder
            if (view == null) {
                view = View.inflate(
                        parent.context, R.layout.adapter_history_order_product_for_deposit, null
                )
                holder =
                        Holder(view)
                view.tag = holder
            } else {
                holder = view.tag as Holder
            }

            val item: SdkTicketItem = items[position]
            holder.bind(item, position)
            //添加选择框点击事件
            val selectImageView = view!!.findViewById<ImageView>(R.id.select_iv)

            selectImageView.setOnClickListener {
                // ClickGuard.isFastClick drops rapid repeat taps, so a double tap does not select
                // and then immediately unselect the item.
                if (!ClickGuard.isFastClick()) {
                    val currentItem = item
                    if (selectedItems == null) {
                        selectedItems = ArrayList()
                    }
                    if (selectedItems!!.contains(currentItem)) {
                        selectedItems!!.remove(currentItem)
                    } else {
                        selectedItems!!.add(currentItem)
                    }
                    notifyDataSetChanged()
                }
            }
            return view
        }

        /**
         * Stores the keyboard value under the item uid at that position. A null or negative value
         * is ignored, but zero is accepted, unlike with the minus button.
         */
        private fun updateDepositQuantity(newQ: BigDecimal?, position: Int) {
            val currentUid = items[position].uid
            if (depositQuantities == null) {
                depositQuantities = LongSparseArray()
            }
            if (newQ != null && newQ.compareTo(BigDecimal.ZERO) >= 0) {
                depositQuantities!!.put(currentUid, newQ)
                productAdapter?.notifyDataSetChanged()
            }
        }

        private fun createTagView(tagStr: String): View {
            val tag = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
            val tagTv = tag.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = tagStr
            return tag
        }

        /**
         * Binds one item row. INVISIBLE, rather than GONE, keeps the space of the hidden controls,
         * so rows line up whether or not the ticket can be deposited.
         */
        private inner class Holder(val rootView: View) {
            private var item: SdkTicketItem? = null

            fun bind(item: SdkTicketItem, position: Int) {
                val ticket = tickets!![0]
                val isSelect: Boolean
                if (ticket.sdkTicket.refund == 1 || ticket.sdkTicket.reversed == 1) {
                    rootView.findViewById<ImageView>(R.id.select_iv)
                            .visibility = View.INVISIBLE
                    rootView.findViewById<View>(R.id.qty_ll).visibility = View.INVISIBLE
                } else {
                    isSelect = if (selectedItems != null) {
                        selectedItems!!.contains(item)
                    } else false
                    rootView.findViewById<ImageView>(R.id.select_iv)
                            .isActivated = isSelect
                    rootView.findViewById<View>(R.id.qty_ll).visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
                }
                // A ticket item may have no product, in which case the row shows the item's own
                // name.
                val product: SdkProduct? = item.sdkProduct
                //产品可能为空
                if (product != null) {
                    rootView.findViewById<TextView>(R.id.name_tv).text =
                            SellingManager.productDisplayLabel(product)
                } else {
                    rootView.findViewById<TextView>(R.id.name_tv).text = item.name
                }
                rootView.findViewById<TextView>(R.id.num_tv).text = (position + 1).toString()

                //店员
                val guiderBuilder = StringBuilder(32)
                if (item.sdkSaleGuiders != null && !item.sdkSaleGuiders.isEmpty()) {
                    for (guider in item.sdkSaleGuiders) {
                        if (guider.guiderUid != 0L) {
                            guiderBuilder.append(guider.guiderName).append(",")
                        }
                    }
                } else if (item.sdkGuiders != null && !item.sdkGuiders.isEmpty()) {
                    for (guider in item.sdkGuiders) {
                        if (guider.uid != 0L) {
                            guiderBuilder.append(guider.name).append(",")
                        }
                    }
                }
                if (guiderBuilder.isNotEmpty()) {
                    guiderBuilder.deleteCharAt(guiderBuilder.length - 1)
                }

                //原始数量
                rootView.findViewById<TextView>(R.id.qty_tv)
                        .text = AmountUtils.formatDefault(item.quantity)

                //退货数量
                val productRefundQ: BigDecimal? = if (product != null) refundQuantities[product.uid] else null
                if (refundQuantities[item.uid] == null && productRefundQ == null) {
                    rootView.findViewById<TextView>(R.id.refund_qty_tv).text = ""
                    rootView.findViewById<TextView>(R.id.refund_qty_tv).visibility = View.GONE
                } else {
                    if (refundQuantities[item.uid] != null) {
                        rootView.findViewById<TextView>(R.id.refund_qty_tv)
                                .text = getString(R.string.refund_str) + AmountUtils.formatDefault(refundQuantities[item.uid])
                    } else {
                        rootView.findViewById<TextView>(R.id.refund_qty_tv)
                                .text = getString(R.string.refund_str) + AmountUtils.formatDefault(productRefundQ)
                    }
                    rootView.findViewById<TextView>(R.id.refund_qty_tv).visibility = View.VISIBLE
                }

                //已寄存数量
                rootView.findViewById<TextView>(R.id.has_deposit_qty_tv).text = AmountUtils.formatDefault(item.depositQuantity)
                //本次寄存数量
                //当前产品的寄存数量，默认值是0
                rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv)
                        .text = AmountUtils.formatDefault(getDepositQuantity(item.uid))

                // One PopupNumberKeyboard is shared by all rows. It is created on the first tap
                // and attached to the tapped field afterwards. The paste listener parses the text
                // and rounds it to two places with HALF_UP, so "2.345" becomes 2.35.
                rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv).setOnClickListener {
                    if (keyboard == null) {
                        keyboard = PopupNumberKeyboard(rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv))
                        keyboard!!.setInputType(0)
                    } else {
                        keyboard!!.attach(rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv))
                    }

                    keyboard!!.setPasteListener {
                        val text =
                                rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv).text.toString()
                        Logger2.debug("keyboard position = $position")
                        Logger2.debug("keyboard qtyStr = $text")

                        val newQ = AmountUtils.parseDecimalOrZero(text).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val oldText = keyboard!!.getOriginalText()
                        val currentQ = AmountUtils.parseDecimalOrZero(oldText)
                        //减少数量需要权限
                        if (!RamStatic.hasCashierAuth(1533391464052506157L) && newQ.compareTo(currentQ) < 0) {
                            val authDialog =
                                    AuthDialogFragment.newInstance(1533391464052506157L)
                            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onSuccess(cashier: SdkCashier) {
                                    updateDepositQuantity(newQ, position)
                                }

                                override fun onCancel() {
                                    rootView.findViewById<AppCompatTextView>(R.id.deposit_qty_tv).text = oldText
                                }
                            })
                            authDialog.showInActivity(this@CustomerHistoryOrderForDepositActivity)
                        } else {
                            updateDepositQuantity(newQ, position)
                        }
                    }
                    keyboard!!.show()
                }

                //标签数据
                rootView.findViewById<PredicateLayout>(R.id.tag_pl).removeAllViews()
                //uid为-1的属性
                val attributes = ArrayList(item.sdkProductAttributes)
                var i = 0
                val count = attributes.size
                while (i < count) {
                    if (attributes[i].uid == -1L) {
                        rootView.findViewById<PredicateLayout>(R.id.tag_pl).addView(createTagView(attributes[i].attributeName))
                        // Takes the first attribute with uid -1 out of a copy of the item's list so it
                        // is shown only once as a tag and skipped in the attribute loop below.
                        attributes.removeAt(i)
                        break
                    }
                    i++
                }
                //产品属性
                val productAttributeLabel: String? = SellingManager.getProductSimpleName(product)
                if (!productAttributeLabel.isNullOrEmpty()) {
                    rootView.findViewById<PredicateLayout>(R.id.tag_pl).addView(createTagView(productAttributeLabel))
                }

                //属性
                if (ListUtil.isNotEmpty(attributes)) {
                    i = 0
                    val size = attributes.size
                    while (i < size) {
                        val attributeSb = StringBuffer(20)
                        val attribute = attributes[i]
                        val attributeValue = BigDecimal(attribute.attributeValue)
                        var valueStr = ""
                        if (attributeValue.signum() == 1) {
                            valueStr = "(+${AmountUtils.formatDefault(attributeValue)})"
                        } else if (attributeValue.signum() == -1) {
                            valueStr = "(${AmountUtils.formatDefault(attributeValue)})"
                        }
                        attributeSb.append(attribute.attributeName + valueStr)
                        rootView.findViewById<PredicateLayout>(R.id.tag_pl).addView(
                                createTagView(attributeSb.toString())
                        )
                        i++
                    }
                }

                //备注
                if (!item.remarks.isNullOrEmpty()) {
                    rootView.findViewById<PredicateLayout>(R.id.tag_pl).addView(
                            createTagView(
                                    getString(R.string.hang_self_web_remarks) + item.remarks
                            )
                    )
                }

                //SN

                if (ListUtil.isNotEmpty(item.productSns)) {
                    val snStr = "SN: ${item.productSns[0]}"
                    rootView.findViewById<PredicateLayout>(R.id.tag_pl).addView(createTagView(snStr))
                }

                // Position and type tags let the shared clickListener find the row's item and the
                // action. They are rewritten on every bind because views are recycled.
                rootView.findViewById<ImageButton>(R.id.subtract_ib)
                        .setTag(R.id.tag_position, position)
                rootView.findViewById<ImageButton>(R.id.subtract_ib).setTag(R.id.tag_type, -1)
                rootView.findViewById<ImageButton>(R.id.subtract_ib).setOnClickListener(clickListener)
                rootView.findViewById<ImageButton>(R.id.add_ib)
                        .setTag(R.id.tag_position, position)
                rootView.findViewById<ImageButton>(R.id.add_ib).setTag(R.id.tag_type, 1)
                rootView.findViewById<ImageButton>(R.id.add_ib).setOnClickListener(clickListener)

                this.item = item
            }
        }
    }

    /**
     * Lists ticket rows from the cursor. Its selectedPosition is its own copy, updated by
     * itemClickListener, and a row is marked activated when the cursor position equals it.
     */
    inner class OrderCursorAdapter(context: Context, c: Cursor, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {
        private var selectedPosition: Int = -1
        private var statusMap: HashMap<Long, Int>? = null
        private val inflater: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
            Logger2.debug("OrderAdapter setSelectedPosition = $position")
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder: Holder = view.tag as Holder
            holder.bind(cursor)
            view.isActivated = selectedPosition == cursor.position
        }

        /**
         * Inflates a row and stores its Holder in the view tag, which bindView reads back on every
         * bind, including for recycled rows.
         */
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = inflater.inflate(
                    R.layout.adapter_history_order_new, parent, false
            )
            val holder = Holder(view)
            view.tag = holder
            return view
        }

        inner class Holder(private val rootView: View) {

            /**
             * markNo is shown only when non-empty. The amount is the raw totalAmount string with
             * the device currency symbol in front.
             */
            fun bind(cursor: Cursor) {
                rootView.findViewById<TextView>(R.id.sn_tv)
                        .text = cursor.getString(cursor.getColumnIndex("sn"))
                val markNo = cursor.getString(cursor.getColumnIndex("markNo"))
                if (markNo != null && markNo.isNotEmpty()) {
                    rootView.findViewById<TextView>(R.id.mark_no_tv).text = markNo
                    rootView.findViewById<TextView>(R.id.mark_no_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.mark_no_tv).text = ""
                    rootView.findViewById<TextView>(R.id.mark_no_tv).visibility = View.GONE
                }
                rootView.findViewById<TextView>(R.id.amount_tv)
                        .text = DeviceUtil.currencySymbol + cursor.getString(cursor.getColumnIndex("totalAmount"))
                bindFlags(cursor)
            }

            /**
             * Toggles flag views from the cursor: refund 1 or 3 shows flag_tv, reversed 1 shows
             * flag_tv2, and membership in depositedTicketUids shows deposit_tv. sentState comes
             * from statusMap when it has the id, and from the cursor column otherwise.
             */
            private fun bindFlags(cursor: Cursor) {
                val refund = cursor.getInt(cursor.getColumnIndex("refund"))
                if (refund == 1 || refund == 3) {
                    rootView.findViewById<TextView>(R.id.flag_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.flag_tv).visibility = View.GONE
                }
                val reversed = cursor.getInt(cursor.getColumnIndex("reversed"))
                if (reversed == 1) {
                    rootView.findViewById<TextView>(R.id.flag_tv2).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.flag_tv2).visibility = View.GONE
                }
                val id = cursor.getLong(cursor.getColumnIndex("_id"))
                if (depositedTicketUids != null && depositedTicketUids!!.contains(id)) {
                    rootView.findViewById<TextView>(R.id.deposit_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.deposit_tv).visibility = View.GONE
                }
                var sentState: Int? = null
                if (statusMap != null) {
                    sentState = statusMap!![id]
                }
                if (sentState == null) {
                    sentState = cursor.getInt(cursor.getColumnIndex("sentState"))
                }
                //状态不是0、2、4时显示未上传
                if (sentState != 0
                        && sentState != 2
                        && sentState != 4
                ) {
                    rootView.findViewById<TextView>(R.id.not_uploaded_tv)
                            .visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.not_uploaded_tv)
                            .visibility = View.GONE
                }
            }
        }
    }

    companion object
}

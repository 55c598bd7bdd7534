package cn.valririo.www.valririo_pos_android_new.activity.history

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import api.TicketApi
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.checkout.GratuityApi
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketsBySellTicket
import cn.valririo.www.vo.pay.AddGratuityInfo
import com.android.volley.Response
import db.TicketDao
import db.TicketItemDao
import db.TicketPaymentDao
import global.AppConfig
import global.GratuityHandler
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import log.Logger
import pay.PaymentApi

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {

    private var po: MutableList<Ticket>? = null

    private var productsMap: HashMap<Long, MutableList<SdkTicketItem>>? = null

    private var ib: HistoryCursorAdapter? = null

    private var listAdapter: HistoryListAdapter? = null

    private var md = false

    private var customerInfo: SdkCustomer? = null

    private var tableSelectedView: View? = null

    private var bi: String? = null

    private var ticketUids: MutableList<Long>? = null

    private var appointment: Appointment? = null

    private val ticketDao = TicketDao.getInstance()

    private val ticketItemDao = TicketItemDao.getInstance()

    private var autoRefresh = true

    private val itemClickListener: AdapterView.OnItemClickListener

    private val REVERSE_OPERATE_TYPE: Int

    private fun queryPayStatus() {
        if (ClickGuard.isFastClick("queryPayStatus")) {
            return
        }

        val receipt = po!![0]
        val mark = getString(R.string.bill_split_complete)
        // A ticket whose remark carries the bill-split-complete text cannot be filled in, checked
        // before any network query.
        if (receipt.remark != null && receipt.remark.contains(mark)) {
            showToast(R.string.bill_split_not_support_make_up)
            return
        }

        // With the pre-fill query switched off, the order is filled without checking online
        // payment state.
        if (!AppConfig.queryOnlinePayBeforeFill) {
            fillOrder(receipt)
            return
        }

        var onlinePayment: SdkTicketPayment? = null
        // Only the first online payment is queried; a ticket with no online payment is filled
        // directly.
        for (payment in receipt.sdkTicketpayments) {
            if (payment.isOnlinePay) {
                onlinePayment = payment
                break
            }
        }
        val payment = onlinePayment
        if (payment == null) {
            fillOrder(receipt)
            return
        }

        showLoadingDialog(R.string.query_pay_result)
        // The message is held in a ref so both listeners can write it; it starts empty and is
        // always set before a dialog shows.
        val message = Ref.ObjectRef<String>().apply { element = "" }
        val apiRequest = PaymentApi.queryPayment(payment.payMethodCode.toInt(), receipt.sdkTicket.getUid(), null, tag + "newPaymentQuery")
        apiRequest.setSuccessListener(Response.Listener<ApiRespondData<Any?>> { data ->
            dismissLoading()
            if (data.isSuccess) {
                val dataResult = data.result as SdkOnlinePayResult
                // Status 3 fills the order with the queried result; 2, 4, 5 and 6 show a dialog
                // that blocks filling; any other status fills as if unpaid online.
                when (dataResult.payStatus) {
                    3 -> {
                        fillOrderWithPayResult(receipt, null, dataResult, payment)
                        return@Listener
                    }

                    2 -> {
                        message.element = getString(R.string.online_pay_status_paying)
                    }

                    4 -> {
                        message.element = getString(R.string.online_pay_status_has_closed)
                    }

                    5 -> {
                        message.element = getString(R.string.online_pay_status_has_cancelled)
                    }

                    6 -> {
                        message.element = getString(R.string.online_pay_status_has_refunded)
                    }

                    else -> {
                        fillOrder(receipt)
                        return@Listener
                    }
                }

                message.element = getString(R.string.fill_order_not_allowed, message.element)
                // The last flag passed here is false for a known blocking status and true when the
                // query itself failed.
                showFillOrderDialog(receipt, message.element, false)
            } else {
                message.element = getString(R.string.fill_order_notice, data.getVolleyErrorMessage())
                showFillOrderDialog(receipt, message.element, true)
            }
        })
        apiRequest.setErrorListener { error ->
            dismissLoading()
            message.element = getString(R.string.fill_order_notice, ApiRespondData.getVolleyErrorString(error))
            showFillOrderDialog(receipt, message.element, true)
        }
        ManagerApp.getRequestQueue().add(apiRequest)
    }

    private fun loadRefundTickets(operateType: Int) {
        val ticketUid = po!![0].sdkTicket.uid
        showLoading()
        TicketApi.queryTicketsBySellTicket(ticketUid, tag)
            .setSuccessListener(Response.Listener<ApiRespondData<Any?>> { data ->
                dismissLoading()
                // A failed query or an empty refund list falls straight through to the operation,
                // so no local sync happens in those cases.
                if (!data.isSuccess) {
                    doOperate(operateType)
                    return@Listener
                }

                val refundData = data.result as TicketsBySellTicket
                if (refundData.refundTickets.isNullOrEmpty()) {
                    doOperate(operateType)
                    return@Listener
                }

                for (t in refundData.refundTickets) {
                    val existTickets = TicketDao.getInstance().query("uid=?", arrayOf("" + t.uid))
                    if (existTickets == null || existTickets.isEmpty()) {
                        // Refund tickets not yet in the local database are rebuilt here; each
                        // returned item is matched to a line of the original sell ticket by
                        // product uid, trimmed remark and unit price.
                        val oldItems = productsMap!![ticketUid]

                        for (item in t.ticketItems) {
                            var originalItem: SdkTicketItem? = null
                            if (oldItems != null) {
                                for (oldItem in oldItems) {
                                    val oldRemarks = if (oldItem.remarks == null) "" else oldItem.remarks
                                    val remarkA = if (item.remark == null) "" else item.remark.remark
                                    // Unit price is total divided by quantity at scale 9, half up,
                                    // so lines with the same price but different quantities still
                                    // match; a zero quantity would make divide throw.
                                    val priceA = item.totalAmount.divide(item.quantity, 9, BigDecimal.ROUND_HALF_UP)
                                    val priceB = oldItem.totalAmount.divide(oldItem.quantity, 9, BigDecimal.ROUND_HALF_UP)
                                    // The first old line that matches wins, so two identical lines
                                    // on the sell ticket both map refund items to the earlier one.
                                    if (item.productUid == oldItem.sdkProduct.uid &&
                                        oldRemarks.trim().toString() == remarkA.trim().toString() &&
                                        priceA.compareTo(priceB) == 0
                                    ) {
                                        originalItem = oldItem
                                        break
                                    }
                                }
                            }
                            if (originalItem != null) {
                                // An existing kitchen order item uid is kept so the refund links
                                // to the same kitchen line; a fresh uid is generated only when the
                                // original has none above zero.
                                item.kitchenOrderItemUid = if (originalItem.kitchenOrderItemUid > 0) originalItem.kitchenOrderItemUid else AmountUtils.generateUid()
                                item.originalTicketItemUid = originalItem.uid
                            }
                        }
                        // Items are saved before the ticket header, under the refund ticket's own
                        // uid and datetime.
                        TicketItemDao.getInstance().saveTicketAddItems(t.ticketItems, t.uid, t.datetime)

                        // 冲红单子用 SellTicketUid 标识是属于哪笔挂单
                        t.sellTicketUid = ticketUid
                        TicketDao.getInstance().saveTicketAdd(t, customerInfo)
                    }
                }

                // 更新 tickets
                po = ticketDao.query("sellTicketUid=?", arrayOf("" + ticketUid))
                val tmp = ticketDao.query("uid=?", arrayOf("" + ticketUid))
                po!!.addAll(0, tmp)

                // 获取指定挂单下的产品
                productsMap = HashMap(2)
                for (ticket in po!!) {
                    val uid = ticket.sdkTicket.uid
                    val items = ticketItemDao.query("ticketUid=?", arrayOf("${uid}"))
                    Logger.debug("detailTicketItems.size = ${items.size}")
                    productsMap!![uid] = items
                }

                runOnUiThread {
                    refreshTicketList()
                    // When the requested operation is the reverse type, or reverse is disabled in
                    // config, the sync ends with an error toast instead of continuing.
                    if (operateType == REVERSE_OPERATE_TYPE || AppConfig.reverseDisabled) {
                        showToast(R.string.reverse_error)
                    } else {
                        onRefundTicketsSynced()
                    }
                }
            })
            .setErrorListener { error ->
                dismissLoading()
                showToastMessage(ApiRespondData.getVolleyErrorString(error))
            }

    }

    private fun addGratuity(gratuity: BigDecimal, selectTicket: Ticket) {
        val sdkTicket = selectTicket.sdkTicket
        val sdkTicketpayments = selectTicket.sdkTicketpayments
        // The pay method defaults to code 1 and takes the payment's code only when the ticket has
        // exactly one payment.
        val paymethod = run {
            val ref = Ref.IntRef()
            ref.element = 1
            if (sdkTicketpayments.size == 1) {
                val data = sdkTicketpayments[0]
                ref.element = data.payMethodCode.toInt()
            }
            ref
        }

        showLoading()
        GratuityApi.addGratuityWithCardToCloud(this, AddGratuityInfo(gratuity, paymethod.element, sdkTicket.uid, AmountUtils.generateUid()))
            .setSuccessListener { data ->
                runOnUiThread {
                    dismissLoading()
                    if (data.isSuccess) {
                        showToast(R.string.gratuity_add_success)
                        // 真实的应付金额，应该包含小费的
                        val totalAmount = sdkTicket.totalAmount.add(gratuity)
                        val takeMoney = totalAmount.add(BigDecimal.ZERO)
                        sdkTicket.setGratuity(gratuity)
                        sdkTicket.totalAmount = totalAmount
                        selectTicket.takeMoney = takeMoney
                        selectTicket.sdkTicket = sdkTicket
                        ticketDao.update(selectTicket)

                        var isInserSdkTicketPayment = false
                        // With one payment the tip is added to it; with several, it goes to the
                        // first payment with code 1, or a new cash payment holding just the tip is
                        // inserted.
                        val ticketPayment = when (sdkTicketpayments.size) {
                            1 -> {
                                val sdkTicketPayment = sdkTicketpayments[0]
                                sdkTicketPayment.amount = sdkTicketPayment.amount.add(gratuity)
                                TicketPaymentDao.getInstance().update(sdkTicketPayment, selectTicket.sdkTicket.sn)
                                sdkTicketPayment
                            }

                            else -> {
                                var item: SdkTicketPayment? = null
                                for (sdkTicketPayment in sdkTicketpayments) {
                                    if (sdkTicketPayment.payMethodCode != null && sdkTicketPayment.payMethodCode.toInt() == 1) {
                                        item = sdkTicketPayment
                                        break
                                    }
                                }
                                // 系统新增一条现金支付信息
                                val newItem = if (item == null) {
                                    val sdkTicketPayment = SdkTicketPayment()
                                    sdkTicketPayment.setPayMethod("现金")
                                    paymethod.element = 1
                                    sdkTicketPayment.amount = gratuity
                                    sdkTicketPayment.sn = sdkTicket.sn
                                    TicketPaymentDao.getInstance().insert(sdkTicketPayment, sdkTicket.sn)
                                    isInserSdkTicketPayment = true
                                    sdkTicketPayment
                                } else {
                                    val sdkTicketPayment = item
                                    sdkTicketPayment.amount = sdkTicketPayment.amount.add(gratuity)
                                    TicketPaymentDao.getInstance().update(sdkTicketPayment, selectTicket.sdkTicket.sn)
                                    sdkTicketPayment
                                }
                                newItem

                            }
                        }

                        // After the row is saved with its raised amount, the in-memory object's
                        // amount is set to the tip alone so saveGratuity receives only the tip;
                        // the earlier database update is not redone.
                        ticketPayment.amount = gratuity
                        val payments = arrayListOf(ticketPayment)
                        // The insert flag tells the handler whether the payment row was newly
                        // created for this tip.
                        GratuityHandler.instance.saveGratuity(gratuity, isInserSdkTicketPayment, payments)
                        refreshTickets("")
                    } else {
                        showToastMessage(data.allErrorMessage)
                    }
                }
            }
            .setErrorListener { error ->
                dismissLoading()
                // A null error falls back to the generic network warning.
                if (error == null) {
                    showToast(R.string.net_error_warning)
                } else {
                    showToastMessage(error.message)
                }
            }
    }

    companion object {
        /**
         * Shared across instances; only this class can set it.
         */
        var selectedPosition = 0
            private set
    }

    private fun onRefundRowClick(ticketUid: Long) {
        if (isActive()) {
            // Goes through the list's item click listener with the ticket uid as the row id, and
            // only while the activity is active.
            itemClickListener.onItemClick(null, null, 0, ticketUid)
        }
    }

    private fun clearDetailViews() {
        findViewById<TextView>(R.id.sn_tv).text = ""
        findViewById<TextView>(R.id.sn_tv2).text = ""
        findViewById<LinearLayout>(R.id.sn_ll2).visibility = View.GONE
        findViewById<TextView>(R.id.customer_tv).text = ""
        findViewById<LinearLayout>(R.id.customer_ll).visibility = View.GONE
        findViewById<TextView>(R.id.hang_datetime_tv).text = ""
        findViewById<LinearLayout>(R.id.hang_datetime_ll).visibility = View.GONE
        findViewById<TextView>(R.id.pay_datetime_tv).text = ""
        findViewById<TextView>(R.id.remark_tv).text = ""
        findViewById<TextView>(R.id.amount_info_tv).text = ""
        findViewById<TextView>(R.id.pay_info_tv).text = ""
        findViewById<View>(R.id.back_info_dv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.back_info_ll).visibility = View.GONE
        findViewById<Button>(R.id.back_btn).isEnabled = false
        findViewById<Button>(R.id.reverse_btn).isEnabled = false
        // Clearing the adapter empties the product list along with the text fields and disables
        // the back and reverse buttons until a ticket is shown again.
        findViewById<StaticListView>(R.id.product_lv).adapter = null
        findViewById<TextView>(R.id.pay_info_tv).text = ""
    }

}

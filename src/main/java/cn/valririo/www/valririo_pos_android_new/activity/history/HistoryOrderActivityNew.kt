package cn.valririo.www.valririo_pos_android_new.activity.history

import android.database.Cursor
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import cn.valririo.www.fjInvoice.InvoiceService
import cn.valririo.www.fjInvoice.VSDCApiProxy
import cn.valririo.www.hardware.printer.oject.ReceiptPrintStrings
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.HistoryOrderQuery
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.jalsaLio.UseJalsaLio
import cn.valririo.www.mo.wanyou.WanYouTicketSyncData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.TicketUploadEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.SelfserviceExtData
import cn.valririo.www.vo.WanYouSyncData
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.google.gson.reflect.TypeToken
import config.AppSettings
import app.config.RamStatic
import app.db.StringPair
import dao.TicketDao
import app.db.WanYouSyncDataTable
import invoice3.InvoiceUploader
import log.Logger2
import app.log.AppLogger
import app.log.PrinterManager
import app.adyen.PaymentEquipmentLauncher
import pay.method.isLinkedPayCode
import pay.method.isTicketPaymentLinked
import pay.method.hasPaxPosLinkCode
import printing.PrintRouter
import app.order2.printTicketLabel
import app.order2.printKitchenFromProducts
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.checkout.CheckoutTicket
import app.selling.SellingManager
import sync.WanYouOrderExecutor
import invoice.InvoiceService as TaxInvoiceHelper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.jalsazo.CustomerApi as TicketApi
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.checkout.addTicketGratuity
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.TicketsBySellTicket
import cn.valririo.www.vo.TaiwanReplyResult
import cn.valririo.www.vo.pay.AddGratuityInfo
import com.android.volley.Response
import app.db.PaymentDao
import config.AppSettings as AppConfig
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.internal.Ref
import log.Logger2 as Logger
import app.pay.OnlinePayRequestFactory
import android.content.Context
import android.view.LayoutInflater
import android.widget.ListView
import adyen.AdyenRequests
import pos.appointment.canRefundAppointment
import pos.appointment.reverseAppointmentPayments
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra
import cn.valririo.www.vo.web_order.ProductOrderTradeType
import app.config.DeviceUtil
import app.net.cancelCoupon
import app.db.AppointmentDao as AppointmentHolder
import app.db.UnionPayResultTable
import app.jalsazo.RefundRequests
import api.PointPayApi
import tableorder.TableOrderAppender
import app.response.EvmeFenUtils
import pos.appointment.AppointmentApi
import app.callback.ApiCallback
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.valririo_pos_android_new.activity.comm.ReverseTicketDialogFragment
import cn.valririo.www.util.PayMethodUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import app.db.PaymentTable
import app.jalsazo.OnlinePayApi
import android.text.Html
import flags.AppFlags
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.wrapBidi
import cn.valririo.www.vo.EBISUPaymentResponse
import cn.valririo.www.vo.SdkCustomerPayMethod
import invoice2.InvoiceManager
import cn.valririo.www.util.JsonUtil as JsonParser
import app.jalsazo.OrderApi
import app.db.CustomerCache as CustomerTable
import app.db.JalsaLioHistoryTable
import app.db.ProductDao
import app.db.TakeoutOrderDao
import app.db.ThirdPartyPaymentDao
import app.db.TicketGratuityRuleDao
import app.selling.TableNameFormatter
import app.ui.ResourceUtil
import android.content.ClipboardManager
import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.applyOrderInfo
import message.MessageManager
import terminal.PayTerminal
import tracking.StayTimeTracker
import android.app.Activity
import app.jalsazo.CustomerApi
import app.callback.ResultCallback
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelResponse
import app.adyen.cancelOuterCoupons
import app.adyen.cancelTuangouCoupon
import log.Logger2 as DebugLog
import app.net.ExecutorPools
import invoice2.MyInvoisClient
import settings.AppSettings as PosSettings
import android.widget.ImageButton
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutGratuityInput
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker
import cn.valririo.www.util.ClickGuard as UiHelper
import receipt.hang.loadTicketsFromCursor
import app.db.TableHandover
import app.db.TicketItemDao
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import butterknife.ButterKnife
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import app.config.HotkeyManager
import com.squareup.otto.Subscribe
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.otto.PendingOrderNotifyEvent
import app.printer2.PrintTaskEntry
import app.db.CateDb
import app.settings.HangReceiptManager
import app.settings.TicketSyncHelper
import kotlin.properties.Delegates
import android.util.LongSparseArray
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CursorAdapter
import config.AppSettings as AppContext
import cn.valririo.www.util.formatItemQty
import cn.valririo.www.util.formatQty
import cn.valririo.www.view.PredicateLayout
import app.config.PrintConfig

/**
 * Most methods below dereference tickets!! and ticketItems!! and take tickets[0] as the selected
 * sale, so they may only run after onHistoryItemClick or loadRefundTickets has filled both for the
 * current row; both fill ticketItems with one entry for each ticket in tickets.
 */
class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {

    /**
     * The cursor behind the order list. Each search closes the previous one before replacing it,
     * setupOrderList hands it to a new OrderCursorAdapter, and onDestroy closes it and sets it to
     * null.
     */
    private var cursor: Cursor? = null
    /** 订单信息 */
    private var tickets: MutableList<Ticket>? = null
    /**
     * Items per ticket uid, rebuilt as a fresh map with one entry for each ticket in tickets
     * whenever the selection or the refund list is reloaded.
     */
    private var ticketItems: HashMap<Long, List<SdkTicketItem>>? = null
    /**
     * Adapter of the order list, replaced on every rebuild in setupOrderList; its count decides in
     * searchByKeyword whether the server is asked, and it receives selection highlights and upload
     * status maps.
     */
    private var adapter: OrderCursorAdapter? = null
    private var ticketAdapter: OrderListAdapter? = null
    /**
     * Set in refreshTicketDetail when any payment of the sale has code 19; confirmReverse then
     * hides the cancel option of the reverse dialog.
     */
    private var hasDeferredPay = false
    /**
     * Member of the shown sale, taken from the stored customer record in refreshTicketDetail and
     * cleared by clearCustomer; reverseTicketOnline2 overwrites it with the ticket's own customer,
     * and loadRefundTickets passes it to insertTicketAdd for fetched refund tickets.
     */
    private var customer: SdkCustomer? = null
    /**
     * Cashier whose permissions are tested with hasAuth before refund, reverse and invoice copy;
     * taken from the currentCashier extra, falling back to the logged-in cashier, and its job
     * number goes into fill-order remarks.
     */
    private var cashier: SdkCashier? = null
    /**
     * Web order matching the sale's webOrderNo, looked up again on each refreshTicketDetail and
     * null for plain sales. It feeds the order source fields, the online-pay checks, the
     * isWxpayMiniApp, isPlatformOrder and isYushouOrder getters and the refund references.
     */
    private var productOrder: ProductOrderAndItems? = null
    private var orderNo: String? = null
    /**
     * Coupon history rows with state 1 for the shown ticket; a non-empty list disables the refund
     * button, and reverseTicketOnline2 cancels them before any other step when at least one has a
     * state other than 2.
     */
    private var outerCoupons: List<UseJalsaLio>? = null
    private var selectedView: View? = null
    private var keyword: String? = null
    /**
     * Uids of deposit tickets, loaded once in initOnFirstFocus; a selected sale whose uid is in
     * this list is refused by both the refund and the reverse button.
     */
    private var ticketUids: List<Long>? = null
    /**
     * Table passed in through the targetTable extra; when set, the reverse dialog hides its cancel
     * and print options and hang_add_btn uses it to open a table order.
     */
    private var restaurantTable: SdkRestaurantTable? = null
    /**
     * A non-zero value puts the list in merge mode: it is passed to queryPendingCursor, it stops
     * searchByKeyword from asking the server, and merge_print_btn only acts while it is set.
     */
    private var mergeTicketId = 0L
    /**
     * Filter passed in by the caller; when present, initOnFirstFocus filters by its start, end and
     * sentState instead of running the keyword search and the check for recent exception orders.
     */
    private var historyOrderQuery: HistoryOrderQuery? = null
    private var isFilterActive = false
    private var lastTicketUid = 0L
    private var isSearchMode = false
    private var isLoadingMore = false
    private var appointment: Appointment? = null
    private var couponCancelDone = false
    private var isPayPending = false
    private var isPrintPending = false

    // Set while a reverse checkout is running; clicks on the history list are ignored then
    private var isReversing = false
    private var ticketAdd: SdkTicketAdd? = null
    private var pendingPayAction = 0
    /**
     * Shared DAO instances used for every local ticket and item query on this screen.
     */
    private val ticketDao = TicketDao.getInstance()
    private val ticketItemDao = TicketItemDao.getInstance()
    // ==================== 成员变量 ====================
    private var autoRefresh = true
    private var selectedPosition = -1
    /**
     * Row taps go to onHistoryItemClick; onRefundRowClick also calls this listener directly, with
     * a null parent and view, position 0 and the row id, to select the first row after a rebuild.
     */
    private val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onHistoryItemClick(this, parent, view, position, id)
    }
    private var isClickActive = true

    /**
     * Reprints the shown sale: when a web order was found its info is merged into the ticket
     * first, then the sale's items are sent to SellingManager with print type 3 and the last flag
     * off.
     */
    private fun printTicket() {
        val ticket = tickets!![0]
        val ticketUid = ticket.sdkTicket.uid
        productOrder?.let {
            ticket.applyOrderInfo(it)
        }
        SellingManager.addTicketItemsToPrinter(ticket, ticketItems!![ticketUid], 3, false)
    }

    /**
     * Builds a reverse message for the WanYou sync from the stored sync row and the sale,
     * serializes it to JSON, stores it in a new WanYouSyncData row with sentState 4 that keeps the
     * sale's ticketUid, and queues that row on WanYouOrderExecutor. preReverseTicket3 calls it
     * only when such a sync row exists for the sale.
     */
    private fun syncReverseToWanYou(syncData: WanYouSyncData, sdkTicket: SdkTicket) {
        val wanYouSyncData = WanYouTicketSyncData()
        wanYouSyncData.type = "2"
        wanYouSyncData.orderId = sdkTicket.uid.toString()
        wanYouSyncData.shopNo = AppSettings.wanYouConfig.shopNo
        // Amounts are sent as formatted text: tradeAmount from the original total with tax,
        // payAmount from the amount actually charged.
        wanYouSyncData.tradeAmount = AmountUtils.formatAmount(sdkTicket.totalOriginalMoneyWithTax)
        wanYouSyncData.payType = syncData.wanYouPayType
        wanYouSyncData.payAmount = AmountUtils.formatAmount(sdkTicket.totalAmount)
        wanYouSyncData.tradeTime = DateUtil.getNowDateTime()

        val custCardNo = syncData.wanYouCustCardNo
        // The customer block is attached only when the stored row has a card number; a null or
        // empty number leaves custInfo unset.
        if (!custCardNo.isNullOrEmpty()) {
            val custInfo = WanYouTicketSyncData.CustInfo()
            custInfo.custCardNo = syncData.wanYouCustCardNo
            wanYouSyncData.custInfo = custInfo
        }

        val orderDetails = ArrayList<WanYouTicketSyncData.TradeDetail>()
        wanYouSyncData.details = orderDetails
        // The sale's items must be loaded, or the non-null assertion throws; one TradeDetail is
        // added per item, in item order.
        val itemList = ticketItems!![sdkTicket.uid]!!
        var index = 0
        while (index < itemList.size) {
            val item = itemList[index]
            val tradeDetail = WanYouTicketSyncData.TradeDetail()
            tradeDetail.skuId = item.sdkProduct.uid.toString()
            tradeDetail.skuName = item.sdkProduct.name
            tradeDetail.category = item.sdkProduct.getSdkCategory()?.name
            tradeDetail.num = AmountUtils.formatDefault(item.quantity)
            val baseUnit = item.sdkProduct.baseUnit
            // The unit is filled only when the product has a base unit; otherwise that field stays
            // unset in the message.
            if (baseUnit != null) {
                tradeDetail.unit = baseUnit.getSyncProductUnit().name
            }
            // Unit price is the line total divided by quantity with scale 9 and half-even rounding;
            // for example, a total of 10 over a quantity of 3 gives
            // 3.333333333 before formatting. A zero quantity throws ArithmeticException here.
            tradeDetail.price = AmountUtils.formatAmount(
                item.totalAmount.divide(item.quantity, 9, BigDecimal.ROUND_HALF_EVEN)
            )
            tradeDetail.total = AmountUtils.formatAmount(item.totalAmount)
            orderDetails.add(tradeDetail)
            index++
        }

        val reverseJson = JsonUtil.getInstance().toJson(wanYouSyncData)
        Logger2.debug("reverseBody---->$reverseJson")

        val reverseSyncData = WanYouSyncData()
        // A fresh id for the reverse row, while ticketUid is copied from the stored row so that
        // countByTicketUid and queryData still find the rows of this sale.
        reverseSyncData.uid = AmountUtils.generateLongId()
        reverseSyncData.ticketUid = syncData.ticketUid
        reverseSyncData.createdDatetime = DateUtil.getNowDateTime()
        reverseSyncData.reverseJson = reverseJson
        reverseSyncData.sentState = 4

        // The row is stored first and then handed to the executor, so the table holds the reverse
        // record next to the original sync row.
        WanYouSyncDataTable.getInstance().insertData(reverseSyncData)
        WanYouOrderExecutor.getInstance().enqueue(reverseSyncData)
    }

    /**
     * True when the code is listed in RamStatic.excludedPayCodes or isLinkedPayCode accepts it.
     * reverseTicket uses it to pick payments reversed on external equipment, applyPaymentResult to
     * pick the stored payment to replace, and refreshTicketDetail to restrict the reverse button.
     */
    private fun isInvoiceablePayMethod(payMethodCode: Int): Boolean {
        return RamStatic.excludedPayCodes.contains(payMethodCode) || isLinkedPayCode(payMethodCode)
    }

    /**
     * Same test as isInvoiceablePayMethod, but applied to whole payments through
     * isTicketPaymentLinked; it returns at the first match and false for an empty list.
     */
    private fun hasInvoiceablePayment(payments: List<SdkTicketPayment>): Boolean {
        for (payment in payments) {
            if (RamStatic.excludedPayCodes.contains(payment.payMethodCode) || isTicketPaymentLinked(payment)) {
                return true
            }
        }
        return false
    }

    /**
     * True when any payment of the shown sale has a code accepted by hasPaxPosLinkCode; only then
     * does refreshTicketDetail add the terminal reference and account to the remark.
     */
    private fun hasCertainPayment(): Boolean {
        for (payment in tickets!![0].sdkTicketpayments) {
            if (hasPaxPosLinkCode((payment.payMethodCode as Number).toInt())) {
                return true
            }
        }
        return false
    }

    /**
     * Prints labels for the shown sale; the web order's sendWord is copied onto the ticket first,
     * or null when there is no web order.
     */
    private fun prepareTicketForPrint() {
        val ticket = tickets!![0]
        ticket.sendWord = productOrder?.sendWord
        val itemList = ticketItems!![ticket.sdkTicket.uid]!!
        // A printerType above zero prints the full item list through ReceiptPrinter. Otherwise the
        // items are converted to Product first, because PrintRouter takes products.
        if (AppSettings.printerType > 0) {
            printTicketLabel(ticket, itemList.toMutableList(), true)
        } else {
            val products = ArrayList<Product>(itemList.size)
            for (item in itemList) {
                products.add(SellingManager.ticketItemToProduct(item))
            }
            PrintRouter.printLabels(ticket, products, 8)
        }
    }

    /**
     * Posts a RefreshEvent of type 54, but only in mode six as reported by IndustryChecks; in
     * every other mode it does nothing.
     */
    private fun sendRefreshEvent() {
        if (IndustryChecks.isXModeSix()) {
            val event = RefreshEvent()
            event.type = 54
            BusProvider.getInstance().post(event)
        }
    }

    /**
     * Shown when a refund on appType centerm equipment fails; both buttons are answered by
     * ReverseConfirmListener, which either closes out the reverse with a manual remark or lets the
     * equipment reverse start again.
     */
    private fun showFinishDialog(message: String, activity: HistoryOrderActivityNew) {
        val dialog = WarningDialogFragment.withMessage(message)
        dialog.setCancelText(activity.getString(R.string.finish_reverse_product))
        dialog.setOkText(activity.getString(R.string.continue_reverse_product))
        dialog.setListener(activity.ReverseConfirmListener())
        dialog.showInActivity(activity)
    }

    /**
     * Runs pasteFromClipboard for the given activity; it is wired to the paste action of the
     * number keyboard opened on the search field.
     */
    private fun refreshAfterReverse(activity: HistoryOrderActivityNew) {
        activity.pasteFromClipboard()
    }

    /**
     * Searches with whatever the search field holds; it runs when the number keyboard is
     * dismissed, so an empty field runs the search with an empty keyword.
     */
    private fun queryByInputText(activity: HistoryOrderActivityNew) {
        val inputText = (activity.findCachedViewById(ViewIds.input_et) as EditText).text.toString()
        activity.searchByKeyword(inputText)
    }

    /**
     * Loads the clicked row as the new selection. The row id is the sale's uid: its refund tickets
     * are queried by sellTicketUid, the sale itself by uid and inserted in front, then every
     * ticket's items are read into a fresh map and the detail panel is rebuilt. Finally the
     * per-selection flags are cleared, so a reverse for this row starts with no coupon cancel
     * done, no equipment step started and kitchen output off.
     */
    private fun onHistoryItemClick(
        activity: HistoryOrderActivityNew,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (activity.isReversing) {
            AppLogger.getInstance().logMessage("反结账过程中点击历史单据，不响应")
            return
        }
        Logger2.debug("onItemClickListener position = $position")
        AppLogger.getInstance().logMessage(activity.tag, " onItemClickListener position = $position")
        val count = activity.cursor!!.count
        // An empty cursor or a position at or past its rows, such as the footer view appended
        // after the last row, is ignored.
        if (count <= 0 || position >= count) return

        // Both the activity and the adapter keep the selected position; the adapter uses it to
        // draw that row as activated.
        activity.selectedPosition = position
        activity.adapter!!.setSelectedPosition(position)

        activity.tickets = activity.ticketDao.queryTickets(
            "sellTicketUid=?", arrayOf(id.toString())
        )
        val anchorTickets = activity.ticketDao.queryTickets(
            "uid=?", arrayOf(id.toString())
        )
        // Refunds are queried first and the sale is inserted at index 0, which is the order every
        // later step reads tickets in.
        activity.tickets!!.addAll(0, anchorTickets)

        activity.ticketItems = HashMap(2)
        for (ticket in activity.tickets!!) {
            val ticketUid = ticket.sdkTicket.uid
            val items = activity.ticketItemDao.searchItems(
                "ticketUid=?", arrayOf(ticketUid.toString())
            )
            Logger2.debug("detailTicketItems.size = ${items.size}")
            activity.ticketItems!![ticketUid] = items
        }

        activity.refreshTicketDetail()
        activity.mCouponCanceled = false
        activity.payStarted = false
        activity.mHasItemNeedPrint = false
        activity.isFilterActive = false
    }

    /**
     * Handles action notifications meant for this screen; the loading state is hidden first, then
     * other types and other action tags are ignored. A non-zero code shows the message in a
     * warning with only an OK button. A success with action type 2009 closes the screen with
     * result 0xffffffff as Int, which is -1 and equals Activity.RESULT_OK.
     */
    private fun onNotifyInformation(activity: HistoryOrderActivityNew, event: NotifyInformation) {
        activity.hideLoading()
        if (event.notifyType != NotifyType.NOTIFY_ACTION) return
        val callbackData = event.callbackData
        if (activity.tag != callbackData.actionTag) return

        if (event.code != 0) {
            val dialog = WarningDialogFragment.withMessage(event.msg)
            dialog.setHideCancel(true)
            dialog.showInActivity(activity)
            dialog.setListener(activity.NotifyErrorListener())
            return
        }

        if (callbackData.actionType == 2009) {
            activity.setResult(0xffffffff.toInt())
            activity.finish()
        }
    }

    /**
     * Hands the upload status map to the order list adapter, whose rows then prefer these statuses
     * over the stored sentState.
     */
    private fun onTicketUploadEvent2(activity: HistoryOrderActivityNew, event: TicketUploadEvent) {
        activity.adapter?.setTicketStatusMap(event.ticketStatusMap)
    }

    /**
     * Runs after reprint option 1 when no payment needed an equipment reprint, and again whenever
     * the payment screen returns from a reprint (operation 16848), whether that reprint succeeded
     * or failed. onVerified runs the copy but does not dismiss the auth dialog itself.
     */
    private fun checkReversePermission() {
        // A cashier who holds this permission goes straight to copyInvoice. Otherwise the auth
        // dialog opens, and a successful verification runs the copy too.
        if (cashier!!.hasAuth(1369619075620792870L)) {
            copyInvoice()
        } else {
            val authDialog = AuthDialogFragment.newInstance(1369619075620792870L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(authCashier: SdkCashier) {
                    copyInvoice()
                }

                override fun onCancel() {
                    authDialog.dismiss()
                }
            })
            authDialog.showInActivity(this)
        }
    }

    /**
     * Prints a copy of the sale, first asking the VSDC service for an invoice copy when
     * InvoiceService.isFjValririo() is on; a refund value of 1 or 3 marks the copy as a refund. A
     * reply whose Messages is exactly "Success" attaches its Journal and VerificationUrl as the
     * ticket's extra print info; any other reply or an exception only shows a toast, and the
     * receipt prints in every case.
     */
    private fun copyInvoice() {
        if (InvoiceService.isFjValririo()) {
            showLoadingMessage("Tax copying")
            val selectedTicket = tickets!![0]
            val ticketUid = tickets!![0].sdkTicket.uid
            val isRefund = selectedTicket.getSdkTicket().refund == 1 ||
                selectedTicket.getSdkTicket().refund == 3
            InvoiceService.reprintInvoice(
                selectedTicket, ticketItems!![ticketUid], isRefund,
                object : VSDCApiProxy.ProxyCallback {
                    override fun failed(e: Exception) {
                        // Callbacks may arrive off the main thread, so the UI work is posted to
                        // it. Both outcomes hide the loading state and print the ticket.
                        runOnUiThread {
                            hideLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                showToast("Invoice copy fail!")
                            } else {
                                showToast(e.message)
                            }
                            printTicket()
                        }
                    }

                    override fun success(retMsg: Any) {
                        runOnUiThread {
                            hideLoading()
                            val response = retMsg as VSDCApiProxy.InvoiceBodyResponse
                            if ("Success" == response.Messages) {
                                showToast("Invoice copy successful!")
                                val info = StringPair()
                                info.setFirst(response.Journal)
                                info.setSecond(response.VerificationUrl)
                                selectedTicket.setTicketExtPrintInfo(info)
                            } else {
                                showToast("Invoice copy  fail!")
                            }
                            printTicket()
                        }
                    }
                }
            )
        } else {
            printTicket()
        }
    }

    /**
     * Runs on a bounded executor thread from preReverseTicket3 and asks InvoiceUploader to void
     * the sale's invoice; CancelInvoiceCallback returns to the UI thread and continues the reverse
     * with the same reuse flag.
     */
    private fun confirmReversal(
        selectedTicket: Ticket,
        activity: HistoryOrderActivityNew,
        reverse: Boolean
    ) {
        InvoiceUploader.cancelInvoice(selectedTicket, activity.CancelInvoiceCallback(reverse))
    }

    /**
     * Same shape as confirmReversal for the other invoice service; RefundInvoiceCallback continues
     * the reverse after either outcome.
     */
    private fun confirmRefund(
        selectedTicket: Ticket,
        activity: HistoryOrderActivityNew,
        reverse: Boolean
    ) {
        TaxInvoiceHelper.cancelInvoice(selectedTicket, activity.RefundInvoiceCallback(reverse))
    }

    /**
     * Opens the reprint chooser for the given ticket. The invoice option is offered only for a
     * sale that is neither refunded nor reversed and whose order source has invoices enabled.
     * Option 0 reprints the receipt, 1 tries an equipment reprint and otherwise the invoice copy,
     * 2 prints labels, 3 reprints on payment equipment, 4 reprints kitchen orders.
     */
    private fun showRePrintOptions(selectedTicket: Ticket) {
        val hasInvoice = CheckoutTicket.isInvoiceEnabled(selectedTicket.getOrderSource())
        val showInvoice = selectedTicket.getSdkTicket().refund == 0 &&
            selectedTicket.getSdkTicket().reversed == 0 && hasInvoice
        val dialog = PopReceiptRePrintSelectNew.newInstance(showInvoice, 4)
        dialog.showInActivity(this)
        dialog.setListener(object : PopReceiptRePrintSelectNew.OnRePrintTypeListener {
            override fun onTypeSelected(option: Int) {
                when (option) {
                    0 -> printTicket()

                    // tryRefundByPayMethod returns true after launching an equipment reprint for
                    // the first matching payment; the invoice copy then follows only when the
                    // payment screen comes back with operation 16848.
                    1 -> if (!tryRefundByPayMethod()) {
                        checkReversePermission()
                    }

                    2 -> prepareTicketForPrint()

                    // Every payment whose code passes hasPaxPosLinkCode starts its own reprint on
                    // the equipment, so a sale with two such payments launches two reprints one
                    // after another.
                    3 -> for (payment in selectedTicket.sdkTicketpayments) {
                        val payCode = payment.payMethodCode
                        if (hasPaxPosLinkCode(payCode)) {
                            PaymentEquipmentLauncher.startReprint(
                                this@HistoryOrderActivityNew,
                                selectedTicket.getSdkTicket().sn,
                                selectedTicket.getSdkTicket().uid,
                                payment.amount,
                                payCode
                            )
                        }
                    }

                    // Kitchen reprint: each item becomes a Product; items with self-service extra
                    // data are parsed, and a hotpot base is flagged with its type only when the
                    // product name does not already contain that type.
                    4 -> {
                        val items = ticketItems!![selectedTicket
                            .getSdkTicket()
                            .uid]!!
                        val products = ArrayList<Product>()
                        for (item in items) {
                            val product = SellingManager.ticketItemToProduct(item)
                            if (StringUtil2.isNotEmpty(item.selfServiceOrderExtData)) {
                                val extData = JsonUtil.getInstance().fromJson<SelfserviceExtData>(
                                    item.selfServiceOrderExtData,
                                    object : TypeToken<SelfserviceExtData>() {}.type
                                )
                                if (extData.isHotpotBaseProduct &&
                                    !product.sdkProduct.name.contains(extData.hotpotType)
                                ) {
                                    product.setIsHotpotBase(true)
                                    product.setHotpotType(extData.hotpotType)
                                }
                            }
                            products.add(product)
                        }
                        // A printerType above zero sends the products through
                        // printKitchenFromProducts; otherwise PrintDispatcher.printToKitchen takes
                        // them.
                        if (AppSettings.printerType > 0) {
                            printKitchenFromProducts(selectedTicket, products)
                        } else {
                            app.printer2.PrintDispatcher.printToKitchen(selectedTicket, products)
                        }
                    }
                }
            }
        })
    }

    /**
     * REQUEST_CODE_REVERSE (1111) is passed to setResult as a result code by preReverseTicket2 and
     * ReverseConfirmListener, while onHttpRespond uses resultCodeReverse (1), so the caller sees a
     * different code depending on which path closed the screen.
     */
    companion object {
        val REQUEST_CODE_AUTH = 6012
        private val REQUEST_CODE_PRINT = 1110
        private val REQUEST_CODE_REVERSE = 1111

        var selectedPosition = 0
            private set

        fun getLimit(): Int {
            return pendingCountLimit
        }

        var pendingCountLimit = 0
            private set

        fun getSharedValue(): Int = selectedPosition

        val resultCodeReverse = 1

        fun getAuthRequestCode(): Int {
            return REQUEST_CODE_AUTH
        }
    }

    /**
     * Operate type of a reverse; a refund uses forceCompleteType, which is 0. loadRefundTickets
     * carries the value through its request and handleOperateType dispatches on it.
     */
    private val reverseOperateType = 1


    private var po: MutableList<Ticket>? = null

    private var productsMap: HashMap<Long, MutableList<SdkTicketItem>>? = null

    private var ib: OrderCursorAdapter? = null
    private var listAdapter: OrderListAdapter? = null

    private var md = false

    private var customerInfo: SdkCustomer? = null

    private var tableSelectedView: View? = null

    private var bi: String? = null

    /**
     * Same value as reverseOperateType; loadRefundTickets compares against it to refuse a reverse
     * once refund tickets exist.
     */
    private val REVERSE_OPERATE_TYPE: Int = reverseOperateType

    /**
     * Fill-order flow for a ticket whose payment state is unknown. A fast repeat click is ignored
     * and a sale whose remark contains the bill-split text is refused. If queryOnlinePayBeforeFill
     * is off or the sale has no online payment, the trade number dialog opens at once; otherwise
     * the first online payment is queried and its payStatus decides the next step.
     */
    private fun queryPayStatus() {
        if (ClickGuard.isFastClick("queryPayStatus")) {
            return
        }

        val receipt = tickets!![0]
        val mark = getString(R.string.bill_split_complete)
        if (receipt.remark != null && receipt.remark.contains(mark)) {
            showToastRes(R.string.bill_split_not_support_make_up)
            return
        }

        if (!AppConfig.queryOnlinePayBeforeFill) {
            showFillTradeNoDialog(receipt)
            return
        }

        var onlinePayment: SdkTicketPayment? = null
        for (payment in receipt.sdkTicketpayments) {
            if (payment.isOnlinePay) {
                onlinePayment = payment
                break
            }
        }
        val payment = onlinePayment
        if (payment == null) {
            showFillTradeNoDialog(receipt)
            return
        }

        showLoadingRes(R.string.query_pay_result)
        val message = Ref.ObjectRef<String>().apply { element = "" }
        val apiRequest = OnlinePayRequestFactory.buildQueryRequest(payment.payMethodCode.toInt(), receipt.sdkTicket.getUid(), null, tag + "newPaymentQuery")
        apiRequest.setSuccessListener(Response.Listener<ApiRespondData<*>> { data ->
            dismissLoading()
            if (data.isSuccess) {
                val dataResult = data.result as SdkOnlinePayResult
                // payStatus 3 saves the fill with the query result and stops; 2, 4, 5 and 6 each
                // pick a status text that leads to a dialog which does not allow filling; any
                // other value opens the trade number dialog directly.
                when (dataResult.payStatus) {
                    3 -> {
                        saveFilledOrder(receipt, null, dataResult, payment)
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
                        showFillTradeNoDialog(receipt)
                        return@Listener
                    }
                }

                message.element = getString(R.string.fill_order_not_allowed, message.element)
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

    /**
     * Asks the server for refund tickets of the shown sale before a refund or reverse. A failed or
     * empty reply runs the operation straight away, while a transport error only shows a toast.
     * Refund tickets not yet stored are saved locally, the sale and its refunds are reloaded as on
     * a row click, and then a reverse is refused while a refund goes on.
     */
    private fun loadRefundTickets(operateType: Int) {
        val ticketUid = tickets!![0].sdkTicket.uid
        showLoadingDefault()
        TicketApi.queryRefundTicketsBySellTicket(ticketUid, tag)
            .setSuccessListener(Response.Listener<ApiRespondData<TicketsBySellTicket>> { data ->
                dismissLoading()
                if (!data.isSuccess) {
                    handleOperateType(operateType)
                    return@Listener
                }

                val refundData = data.result as TicketsBySellTicket
                if (refundData.refundTickets.isNullOrEmpty()) {
                    handleOperateType(operateType)
                    return@Listener
                }

                // Only refund tickets whose uid is not stored yet are inserted, so running this
                // again for the same sale adds no duplicates.
                for (t in refundData.refundTickets) {
                    val existTickets = TicketDao.getInstance().queryTickets("uid=?", arrayOf("" + t.uid))
                    if (existTickets == null || existTickets.isEmpty()) {
                        val oldItems = ticketItems!![ticketUid]

                        for (item in t.ticketItems) {
                            var originalItem: SdkTicketItem? = null
                            if (oldItems != null) {
                                for (oldItem in oldItems) {
                                    val oldRemarks = if (oldItem.remarks == null) "" else oldItem.remarks
                                    val remarkA = if (item.remark == null) "" else item.remark.remark
                                    // A refund item is matched to the first sale item with the
                                    // same product uid, the same trimmed remark and the same unit
                                    // price. Unit prices are compared at scale 9, half-up, with
                                    // compareTo: 10.00 over quantity 3 and 20.00 over 6 both give
                                    // 3.333333333 and match. A zero quantity on either side throws
                                    // ArithmeticException.
                                    val priceA = item.totalAmount.divide(item.quantity, 9, BigDecimal.ROUND_HALF_UP)
                                    val priceB = oldItem.totalAmount.divide(oldItem.quantity, 9, BigDecimal.ROUND_HALF_UP)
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
                                // A matched item inherits the sale item's kitchen uid when that is
                                // positive, or gets a fresh id, and records the sale item's uid,
                                // which OrderListAdapter uses to count refunded quantities per
                                // sale row.
                                item.kitchenOrderItemUid = if (originalItem.kitchenOrderItemUid > 0) originalItem.kitchenOrderItemUid else AmountUtils.generateLongId()
                                item.originalTicketItemUid = originalItem.uid
                            }
                        }
                        TicketItemDao.getInstance().insertAddItems(t.ticketItems, t.uid, t.datetime)

                        // 冲红单子用 SellTicketUid 标识是属于哪笔挂单
                        t.sellTicketUid = ticketUid
                        TicketDao.getInstance().insertTicketAdd(t, customer)
                    }
                }

                // 更新 tickets
                tickets = ticketDao.queryTickets("sellTicketUid=?", arrayOf("" + ticketUid))
                val tmp = ticketDao.queryTickets("uid=?", arrayOf("" + ticketUid))
                tickets!!.addAll(0, tmp)

                // 获取指定挂单下的产品
                ticketItems = HashMap(2)
                for (ticket in tickets!!) {
                    val uid = ticket.sdkTicket.uid
                    val items = ticketItemDao.searchItems("ticketUid=?", arrayOf("${uid}"))
                    Logger.debug("detailTicketItems.size = ${items.size}")
                    ticketItems!![uid] = items
                }

                // The detail is refreshed on the UI thread before the refusal or the operation, so
                // the newly stored refund lines are visible either way.
                runOnUiThread {
                    refreshTicketDetail()
                    // Once refund tickets exist a reverse is refused here, and with
                    // reverseDisabled set a refund is refused too.
                    if (operateType == REVERSE_OPERATE_TYPE || AppConfig.reverseDisabled) {
                        showToastRes(R.string.reverse_error)
                    } else {
                        handleOperateType(operateType)
                    }
                }
            })
            .setErrorListener { error ->
                dismissLoading()
                showToast(ApiRespondData.getVolleyErrorString(error))
            }

    }

    /**
     * Adds a tip to a paid sale through the server and mirrors it locally. The pay method sent is
     * 1 unless the sale has exactly one payment, whose code is used instead. On success the total
     * and takeMoney grow by the tip, and so does the single payment, or else the first code-1
     * payment; when none exists a new code-1 payment holding only the tip is inserted. A 50.00
     * sale paid by one card with a 5.00 tip is stored as 55.00 with a 55.00 card payment.
     */
    private fun addGratuity(gratuity: BigDecimal, selectTicket: Ticket) {
        val sdkTicket = selectTicket.sdkTicket
        val sdkTicketpayments = selectTicket.sdkTicketpayments
        val paymethod = run {
            val ref = Ref.IntRef()
            ref.element = 1
            if (sdkTicketpayments.size == 1) {
                val data = sdkTicketpayments[0]
                ref.element = data.payMethodCode.toInt()
            }
            ref
        }

        showLoadingDefault()
        addTicketGratuity(AddGratuityInfo(gratuity, paymethod.element, sdkTicket.uid, AmountUtils.generateLongId()))
            .setSuccessListener { data ->
                runOnUiThread {
                    dismissLoading()
                    if (data.isSuccess) {
                        showToastRes(R.string.gratuity_add_success)
                        // 真实的应付金额，应该包含小费的
                        val totalAmount = sdkTicket.totalAmount.add(gratuity)
                        val takeMoney = totalAmount.add(BigDecimal.ZERO)
                        sdkTicket.setGratuity(gratuity)
                        sdkTicket.totalAmount = totalAmount
                        selectTicket.takeMoney = takeMoney
                        selectTicket.sdkTicket = sdkTicket
                        ticketDao.updateTicket(selectTicket)

                        var isInserSdkTicketPayment = false
                        val ticketPayment = when (sdkTicketpayments.size) {
                            1 -> {
                                val sdkTicketPayment = sdkTicketpayments[0]
                                sdkTicketPayment.amount = sdkTicketPayment.amount.add(gratuity)
                                PaymentDao.getInstance().updatePayment(sdkTicketPayment, selectTicket.sdkTicket.sn)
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
                                    sdkTicketPayment.payMethodCode = 1
                                    paymethod.element = 1
                                    sdkTicketPayment.amount = gratuity
                                    sdkTicketPayment.sn = sdkTicket.sn
                                    PaymentDao.getInstance().insertPayment(sdkTicketPayment, sdkTicket.sn)
                                    isInserSdkTicketPayment = true
                                    sdkTicketPayment
                                } else {
                                    val sdkTicketPayment = item
                                    sdkTicketPayment.amount = sdkTicketPayment.amount.add(gratuity)
                                    PaymentDao.getInstance().updatePayment(sdkTicketPayment, selectTicket.sdkTicket.sn)
                                    sdkTicketPayment
                                }
                                newItem

                            }
                        }

                        // After the stored rows are updated, the payment object's amount is set to
                        // just the tip, so saveGratuity receives the tip rather than the payment's
                        // new total, together with whether a payment row was inserted.
                        ticketPayment.amount = gratuity
                        val payments = arrayListOf(ticketPayment)
                        RamStatic.cashierData.saveGratuity(gratuity, isInserSdkTicketPayment, payments)
                        // The list is reloaded with an empty keyword, which rebuilds the adapter
                        // and selects its first row again.
                        searchByKeyword("")
                    } else {
                        showToast(data.allErrorMessage)
                    }
                }
            }
            .setErrorListener { error ->
                dismissLoading()
                if (error == null) {
                    showToastRes(R.string.net_error_warning)
                } else {
                    showToast(error.message)
                }
            }
    }

    /**
     * Selects a row in code through the same listener a tap uses, but only while the activity is
     * active; setupOrderList calls it from a delayed post.
     */
    private fun onRefundRowClick(ticketUid: Long) {
        if (isActive()) {
            onItemClickListener.onItemClick(null, null, 0, ticketUid)
        }
    }

    /**
     * Blanks the detail panel and disables refund and reverse before a list rebuild, so nothing
     * from the previous selection stays on screen until a row is selected again.
     */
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
        findViewById<StaticListView>(R.id.product_lv).adapter = null
        findViewById<TextView>(R.id.pay_info_tv).text = ""
    }
    private var reverRes = false

    private var reverseRemark: String? = null
    private var footerView: View? = null
    private var mFilterKeywords: String? = null

    /**
     * Adds a hidden footer carrying the search warning to the order list. The footer takes the
     * list position right after the cursor rows, which onHistoryItemClick skips by ignoring
     * positions at or past the cursor count.
     */
    private fun initFooterView() {
        footerView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.list_footer, findCachedViewById(ViewIds.order_lv) as ListView, false)
        footerView!!.findViewById<TextView>(R.id.tv).setText(R.string.history_order_search_warning)
        footerView!!.setOnClickListener {
            showToastRes(R.string.history_order_search_warning)
        }
        footerView!!.setVisibility(View.GONE)
        (findCachedViewById(ViewIds.order_lv) as ListView).addFooterView(footerView)
    }

    /**
     * Returns true when an appointment linked to the sale has taken over the reverse. It returns
     * false, letting the caller go on, when the sale has no appointment uids, the first one is not
     * stored, its status is already -1, or it cannot be refunded, in which case a toast is shown.
     * When reverseAppointmentPayments returns false, deleteAppointment runs; its success sets
     * status -1, so on re-entry this method returns false and the chain moves on.
     */
    private fun reverseAppointment(selectTicket: Ticket): Boolean {
        AppLogger.getInstance().logMessage(TAG, "reverseAppointment()")
        val ids = selectTicket.getAppointmentUids()
        if (ids.isNullOrEmpty()) return false
        val list = AppointmentHolder.getInstance().queryByUid(ids[0])
        if (list.isNullOrEmpty()) return false
        appointment = list[0]
        if (appointment!!.status == -1) {
            appointment = null
            return false
        }
        if (!canRefundAppointment(appointment!!)) {
            showToastRes(R.string.appointment_online_pay_cannot_refund)
            return false
        }
        if (!reverseAppointmentPayments(null, this, appointment!!)) {
            deleteAppointment()
        }
        return true
    }

    /**
     * Starts the refund of one online payment and returns true when a request was sent or the path
     * was stopped with a message; false means there is nothing to refund online, including a zero
     * or negative amount. Requests carry the tag plus a suffix and are registered with
     * addHandlerTag, so onHttpRespond continues the chain when they answer.
     */
    private fun reverseOnline(payment: SdkTicketPayment, webOrderNo: String?,
                              selectTicket: Ticket, tag: String): Boolean {
        AppLogger.getInstance().logMessage(tag, "reverseOnline()")
        if (payment.getAmount().signum() <= 0) return false
        if (payment.isAdyenPay) {
            if (TextUtils.isEmpty(AppSettings.deviceSerial)) {
                showToastRes(R.string.set_adyen_setting_warning)
                return true
            }
            showLoadingDefault()
            val requestTag: String = tag + "orderReverse"
            // Refund reference: the web order number when a web order exists, else for a split
            // bill the payment's local order number with the sale uid as fallback, else the sale
            // uid. Code -1633 refunds the payment amount by that reference; other codes call
            // refund with the reference and the sale uid followed by R.
            val adyenRef = if (productOrder != null) productOrder!!.orderNo
            else if (selectTicket.remark != null
                && selectTicket.remark.contains(getString(R.string.bill_split_complete))) {
                payment.localOrderNo ?: selectTicket.sdkTicket.uid.toString()
            } else selectTicket.sdkTicket.uid.toString()
            if (payment.payMethodCode == -1633) AdyenRequests.refundPayment(adyenRef, payment.amount, requestTag)
            else AdyenRequests.refund(adyenRef, selectTicket.sdkTicket.uid.toString() + "R", null, requestTag)
            addHandlerTag(requestTag)
            return true
        } else if (EvmeFenUtils.isUnionPayErrorCode(payment.payMethodCode)) {
            if (null == EvmeFenUtils.getPayConfig(payment.payMethodCode)) {
                return true
            }

            val sdkTicket = selectTicket.sdkTicket
            val list = UnionPayResultTable.instance.queryPayResults("userId=? AND ticketUid=?", arrayOf(RamStatic.valririoAccount.userId.toString(), sdkTicket.uid.toString()))
            if (ListUtil.isEmpty(list)) {
                showToast("查不到支付单据")
                return true
            }
            val unionPayResult = list[0]
            val ticketAmount = payment.amount
            showLoadingDefault()
            val requestTag = tag + "orderReverse"
            if (unionPayResult.shouldRefund()) {
                EvmeFenUtils.createRevokeRequest(ticketAmount, unionPayResult, requestTag)
            } else {
                EvmeFenUtils.createRefundRequest(ticketAmount, unionPayResult, requestTag)
            }

            addHandlerTag(requestTag)
            return true
        } else if (payment.isOldOnlinePay || payment.isGeneralFacePay || payment.isGeneralOpenPay || payment.isGeneralBlindBoxPrepayment) {
            //在线支付退款
            showLoadingDefault()
            var requestTag: String
            val productOrderRefundExtra: ProductOrderRefundExtra? = ProductOrderRefundExtra.buildProductOrderRefundExtra(productOrder, selectTicket.sdkTicket.uid, ProductOrderTradeType.REVERSE)
            if ((AppSettings.enableFaceDetect || payment.isGeneralBlindBoxPrepayment) && !TextUtils.isEmpty(webOrderNo)) {
                requestTag = tag + "orderService/orderRefund"
                RefundRequests.refundOrder(webOrderNo, requestTag)
            } else {
                if ((payment.isGeneralOpenPay)) {
                    requestTag = tag + "generalPayReverse"
                    RefundRequests.refundWebOrder(payment.localOrderNo ?: selectTicket.localOrderNo, webOrderNo,
                            selectTicket.sdkTicket.uid, payment.payMethodCode, payment.amount, requestTag, productOrderRefundExtra)
                } else {
                    requestTag = tag + "orderReverse"
                    RefundRequests.refundTicketPayment(payment.localOrderNo ?: selectTicket.localOrderNo, webOrderNo, selectTicket.sdkTicket.uid,
                            payment, payment.amount, requestTag, productOrderRefundExtra)
                }
            }
            addHandlerTag(requestTag)
            return true
        }
        return false
    }

    /**
     * Does nothing for an empty payment list; otherwise it recreates the payment equipment through
     * ManagerApp.launchHelper.
     */
    private fun notifyPaymentsChanged(sdkTicketPayments: List<SdkTicketPayment>, ticket: Ticket) {
        if (ListUtil.isEmpty(sdkTicketPayments)) {
            return
        }
        ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance())
    }

    /**
     * Core of the reverse, re-entered by the coupon, point and equipment steps it starts. It
     * returns false when it stopped to wait for one of those or for a table hang, and true when
     * the ticket was reversed locally in this call. Order: coupon payments first, then per payment
     * a point cancel or an equipment reverse, then the session reverse and printing, the optional
     * reload into a new sale, and the list reload.
     */
    private fun reverseTicket(reuse: Boolean): Boolean {
        AppLogger.getInstance().logMessage(TAG, "reverseTicket()")
        val selectTicket = tickets!![0]
        //拿到该单据中的多个payment
        val payments = selectTicket.sdkTicketpayments
        //优惠券、积分撤销
        if (!mCouponCanceled) {
            val couponPayments = ArrayList<SdkTicketPayment>()
            for (payment in payments) {
                if (payment.payMethodCode == -5000 || payment.payMethodCode == -5008 || payment.payMethodCode == -5011) {
                    if (!payment.localOrderNo.isNullOrEmpty()) {
                        couponPayments.add(payment)
                    }
                }
            }
            if (couponPayments.isNotEmpty()) {
                showLoadingRes(R.string.tuangou_coupon_canceling)
                cancelCouponPayments(couponPayments, reuse)
                return false
            }
        }

        for (payment in payments) {
            // mPointCanceled is set before the request so the re-entered call skips this payment;
            // a failure clears it and mReverseStarted so the cashier can retry. Only the first
            // pending point payment is handled per call.
            if (payment.isPoint && !mPointCanceled && !TextUtils.isEmpty(payment.localOrderNo)) {
                mPointCanceled = true
                showLoadingRes(R.string.cancel_out_point)
                PointPayApi.cancelPointPay(payment.localOrderNo, selectTicket.sdkTicket.uid.toString(),
                        payment.payMethodCode.toString()).setSuccessListener {
                    dismissLoading()
                    if (it.isSuccess) {
                        showToastRes(R.string.cancel_out_point_success)
                        // 积分已退回
                        reverseTicket(reuse)
                    } else {
                        mPointCanceled = false
                        showToast(it.allErrorMessage)
                        mReverseStarted = false
                    }
                }.setErrorListener {
                    dismissLoading()
                    mPointCanceled = false
                    showToastRes(R.string.cancel_out_point_fail)
                    mReverseStarted = false
                }

                return false
            }
            val payCode = payment.payMethodCode
            val amount = payment.amount

            // A linked payment with a positive amount is reversed on the external equipment when
            // third-party pay is available. payStarted is set first, so when onActivityResult
            // reports the refund and calls reverseTicket again, no second equipment reverse
            // starts.
            if (isInvoiceablePayMethod(payCode) && amount > BigDecimal.ZERO && AppFlags.HAS_THIRD_PARTY_PAY && !payStarted) {
                payStarted = true
                val sdkTicket = selectTicket.sdkTicket
                Logger2.info("ExtPay.startReverse")
                PaymentEquipmentLauncher.startReverse(this, sdkTicket.sn, sdkTicket.uid, amount, payCode, reverseRemark)
                return false
            } else if (DeviceUtil.isAiDevice() && (payCode == -1169 || payCode == -1171 || payCode == -2004 || payCode == -2008) && !payStarted) {
                payStarted = true
                if (payment.amount.compareTo(BigDecimal.ZERO) > 0) {
                    val sdkTicket = selectTicket.sdkTicket
                    Logger2.info("ExtPay.startReverse 22222")
                    PaymentEquipmentLauncher.startReverseByCode(this, sdkTicket.uid, amount, payCode)
                    return false
                }
            }
        }
        //获取此次操作的Uid
        val ticketUid = selectTicket.sdkTicket.uid
        AppLogger.getInstance().logMessage(TAG, " sdkTicket.uid = $ticketUid")
        // The remark typed in the reverse dialog, possibly extended by the equipment's result
        // title, is stored on the ticket before the session reverse.
        if (reverseRemark != null) {
            selectTicket.setReverRemark(reverseRemark)
        }

        // Kitchen output on reverse follows the dialog choice, except that in mode six a reuse
        // reverse passes false to the printer call.
        var isToXPrint = mHasItemNeedPrint
        if (IndustryChecks.isXModeSix()) {
            isToXPrint = isToXPrint && !reuse
        }
        // The session reverses the ticket before its items are sent to the printer with print type
        // 6.
        RamStatic.session.reverseTicket(selectTicket, ticketItems!!.get(ticketUid))
        SellingManager.addTicketItemsToPrinter(selectTicket, ticketItems!!.get(ticketUid), 6, isToXPrint)
        // With reuse, mode six hangs the items back on the sale's table and waits by returning
        // false, or returns true at once when the sale had no table; other modes load the ticket
        // back into the current sale.
        if (reuse) {
            if (IndustryChecks.isXModeSix()) {
                if (ListUtil.isEmpty(selectTicket.sdkRestaurantTables)) {
                    return true
                }
                val itemMap = ticketItems!!.get(ticketUid)!!
                TableOrderAppender.hangTicketOrder(this, selectTicket, itemMap.toMutableList(), mHasItemNeedPrint)
                return false
            }
            // 把单据重新载入销售
            RamStatic.session
                .restoreTicket(selectTicket, ticketItems!!.get(ticketUid), true)
        }
        // These last steps run only when the reverse finished in this call: the payment equipment
        // is recreated, the first query runs again to reload the list, and mode six gets a refresh
        // event.
        notifyPaymentsChanged(payments, selectTicket)
        initOnFirstFocus()
        sendRefreshEvent()
        return true
    }

    // 优惠券是否已撤销
    private var mCouponCanceled = false
    /**
     * Set before an equipment reverse starts; a row click or ReverseConfirmListener.onResult
     * clears it so the equipment can be asked again.
     */
    private var payStarted = false // 收款是否已发起
    /**
     * Set when a point cancel request is sent and cleared only when that request fails; a row
     * click leaves it as it is.
     */
    private var mPointCanceled = false
    private var mReverseStarted = false
    private var mAutoRefresh = true
    /**
     * Whether the reverse sends kitchen output; taken from the reverse dialog and cleared by each
     * row click.
     */
    private var mHasItemNeedPrint = false
    /**
     * Cancels coupon payments one at a time: the head is removed before its request, each success
     * recurses with the rest, and the call with an empty list reports success, sets
     * mCouponCanceled and re-enters reverseTicket. Any failure stops the sequence with a message
     * and leaves the remaining coupons untried. Two coupon payments make two requests and then a
     * third call that resumes the reverse.
     */
    private fun cancelCouponPayments(couponPayments: MutableList<SdkTicketPayment>, reuse: Boolean) {
        if (couponPayments.isNotEmpty()) {
            val singleCancelCouponPayment = couponPayments[0]
            couponPayments.removeAt(0)
            cancelCoupon(singleCancelCouponPayment.payMethodCode.toString(), singleCancelCouponPayment.localOrderNo).setSuccessListener {
                if (it.isSuccess) {
                    // The reply's raw JSON holds a result array of per-coupon responses; only the
                    // first element's success is checked, and an empty array counts as failure.
                    val results: Array<ApiRespondData<*>> = JsonUtil.gson().fromJson(
                            it.rawJson.getJSONArray("result").toString(),
                            object : TypeToken<Array<ApiRespondData<*>?>?>() {}.type
                    )
                    if (results.isNotEmpty()) {
                        if (results[0].isSuccess) {
                            cancelCouponPayments(couponPayments, reuse)
                        } else {
                            mCouponCanceled = false
                            dismissLoading()
                            showToast(results[0].allErrorMessage)
                        }
                    } else {
                        mCouponCanceled = false
                        dismissLoading()
                        showToastRes(R.string.tuangou_coupon_cancel_fail)
                    }

                } else {
                    mCouponCanceled = false
                    dismissLoading()
                    showToast(it.allErrorMessage)
                }
            }.setErrorListener {
                dismissLoading()
                mCouponCanceled = false
                showToastRes(R.string.tuangou_coupon_cancel_fail)
            }

        } else {
            dismissLoading()
            showToastRes(R.string.tuangou_coupon_cancel_success)
            mCouponCanceled = true
            reverseTicket(reuse)
        }
    }
    private var reverseView: View? = null

    private var billRemark: String? = null

    /**
     * Applies a successful equipment payment to an unconfirmed sale, or a manual confirmation when
     * ticketPayment is null. Buttons come back on, reverse except on appType union and refund only
     * on terminal app types, the ticket is saved with sentState 1, and receipts and kitchen output
     * print with the result's third-party payments.
     */
    private fun applyPaymentResult(ticket: Ticket, resultData: ThirdPayResult, ticketPayment: SdkTicketPayment?) {
        showToastRes(R.string.pay_success)

        (findCachedViewById(R.id.print_btn) as Button).isEnabled = true

        (findCachedViewById(R.id.pay_info_tv) as TextView).text =
            getString(R.string.history_order_pay, DeviceUtil.currencySymbol + AmountUtils.formatAmount(ticket.sdkTicket.totalAmount))
        (findCachedViewById(R.id.force_complete_btn) as Button).visibility = View.GONE
        if (!(findCachedViewById(R.id.reverse_btn) as Button).isEnabled && AppSettings.appType != "union") {
            (findCachedViewById(R.id.reverse_btn) as Button).isEnabled = true
        }

        if (isTerminalPay() && !(findCachedViewById(R.id.back_btn) as Button).isEnabled) {
            (findCachedViewById(R.id.back_btn) as Button).isEnabled = true
        }

        ticket.sentState = 1
        if (ticketPayment != null) {
            var totalAmount = BigDecimal.ZERO

            val paymentTable = PaymentTable.getInstance()
            val newPayments = ArrayList<SdkTicketPayment>(1)

            // With exactly two payments the linked one is replaced, in the table and in the list,
            // by the new payment and the other is kept, and the total is their sum: cash 20.00
            // plus a linked 30.00 payment answered by a 30.00 payment gives 50.00. With any other
            // count the list becomes just the new payment and the total its amount, and the stored
            // row is replaced only when the first payment was linked.
            if (ticket.sdkTicketpayments.size == 2) {
                for (payment in ticket.sdkTicketpayments) {
                    if (isInvoiceablePayMethod(payment.payMethodCode)) {
                        paymentTable.deleteByPayMethod(payment, ticket.sdkTicket.sn)
                        paymentTable.insertPayment(ticketPayment, ticket.sdkTicket.sn)

                        newPayments.add(ticketPayment)
                        totalAmount = totalAmount.add(ticketPayment.amount)
                    } else {
                        totalAmount = totalAmount.add(payment.amount)
                        newPayments.add(payment)
                    }
                }
            } else {
                newPayments.add(ticketPayment)
                totalAmount = ticketPayment.amount
                val payment = ticket.sdkTicketpayments[0]
                if (isInvoiceablePayMethod(payment.payMethodCode)) {
                    paymentTable.deleteByPayMethod(payment, ticket.sdkTicket.sn)
                    paymentTable.insertPayment(ticketPayment, ticket.sdkTicket.sn)
                }
            }

            ticket.sdkTicketpayments = newPayments
            ticket.sdkTicket.totalAmount = totalAmount
            ticket.takeMoney = totalAmount

            refreshTicketDetail()
        }

        TicketDao.getInstance().updateTicket(ticket)

        /** 打印小票 */
        printTicketReceipts(ticket, resultData.payments)
    }

    /** 反结账 */
    private fun confirmReverse() {
        // The dialog's confirm path reuses the ticket only when its table has no status; a table
        // waiting to be cleared or otherwise taken is refused with a toast, while the refund path
        // reverses without reuse. Cancel is offered only with autoRefresh on, no deferred payment,
        // refund not 1 and no table; print only in catering mode with no table and refund 0.
        AppLogger.getInstance().logMessage(logTag, " confirmReverse()")

        reverseRemark = null

        val fragment = ReverseTicketDialogFragment.newInstance(object : ReverseTicketDialogFragment.ReverseTicketCallback {
            override fun onConfirm(remark: String, printKitchenJob: Boolean) {
                val tableStatus = TableOrderAppender.findTableStatus(tickets!![0].sdkRestaurantTables)
                if (tableStatus == null) {
                    AppLogger.getInstance().logMessage(logTag, " 复用反结账")
                    mHasItemNeedPrint = printKitchenJob
                    reverseWithRemark(remark, true)
                } else if (tableStatus.status == TableInStatus.ToBeCleared) {
                    showToastRes(R.string.ticket_table_to_be_cleared)
                } else {
                    showToastRes(R.string.ticket_table_booked_up)
                }
            }

            override fun onRefund(remark: String, printKitchenJob: Boolean) {
                AppLogger.getInstance().logMessage(logTag, " 直接反结账")
                mHasItemNeedPrint = printKitchenJob
                reverseWithRemark(remark, false)
            }

            override fun onClose() {
            }
        })

        // 设置"取消"隐藏逻辑
        if (autoRefresh && !hasDeferredPay && tickets!![0].sdkTicket.refund != 1 && restaurantTable == null) {
            fragment.setCancelHidden(false)
        } else {
            fragment.setCancelHidden(true)
        }

        // 设置"打印"隐藏逻辑
        val showPrint = IndustryChecks.isCateringMode() && restaurantTable == null && tickets!![0].sdkTicket.refund == 0
        fragment.setShowPrint(showPrint)

        fragment.showInActivity(this)
    }

    /**
     * Builds the operator line: sale guiders with a non-zero uid as name(job number) separated by
     * spaces, the last space replaced by a full-width comma, or else the single ticket guider;
     * then the cashier label and the cashier. Guiders A(01) and B(02) with cashier C(03) give the
     * guider label, A(01) B(02)，then the cashier label and C(03). Names are wrapped for
     * bidirectional text.
     */
    private fun showOperatorInfo(selectedReceipt: Ticket, sdkTicket: SdkTicket?) {
        val builder = StringBuilder(64)
        if (selectedReceipt.saleGuiderList?.isNotEmpty() == true && selectedReceipt.saleGuiderList.any { it.guiderUid != 0L }) {
            builder.append(getString(R.string.guider)).append(' ')
            selectedReceipt.saleGuiderList.forEach {
                if (it.guiderUid != 0L) {
                    builder.append(StringUtil.wrapBidi(it.guiderName)).append('(').append(it.guiderJobNumber).append(')').append(' ')
                }
            }
            builder.deleteCharAt(builder.length - 1).append('，')
        } else {
            selectedReceipt.sdkGuider?.apply {
                if (uid != 0L) {
                    builder.append(StringUtil.wrapBidi(name)).append('(').append(jobNumber).append(')').append('，')
                }
            }
        }

        builder.append(getString(R.string.pin_print_customer_cashier)).append(' ')

        sdkTicket?.sdkCashier?.apply {
            builder.append(StringUtil.wrapBidi(name)).append('(').append(jobNumber).append(')')
        }

        (findCachedViewById(R.id.operator_tv) as TextView).text = builder.toString()
    }

    /** 删除预订单 */
    private fun deleteAppointment() {
        // Deletes the appointment held in appointment, which must be set. A success whose
        // requestType is 4 marks it status -1, saves it and restarts the online reverse, falling
        // back to preReverseTicket2 when nothing online remains; any other outcome ends
        // processing.
        AppLogger.getInstance().logMessage(logTag, "onHttpRespond deleteAttachAppointment()")

        showLoadingRes(R.string.delete_going)

        AppointmentApi.deleteAppointment(this, appointment!!, object : ApiCallback {
            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
                showToast("" + response!!.allErrorMessage)
                setProcessing(false)
            }

            override fun success(response: ApiRespondData<*>) {
                dismissLoading()

                if (response.isSuccess && response.requestType != null && response.requestType == 4) {
                    appointment!!.status = -1
                    AppointmentHolder.getInstance().save(appointment)
                    if (!reverseTicketOnline2()) {
                        preReverseTicket2()
                    }
                } else {
                    setProcessing(false)
                }
            }
        })
    }

    private fun updateBackInfo() {
        // Shows the refund summary, hidden when only the sale is loaded and it is not a refund of
        // type 1 or 3. Otherwise it sums totals from index 1 when refunds are loaded, or the
        // single ticket's total, and writes the first payment's name with that sum: refunds of
        // 5.00 and 3.00 show 8.00. refreshTicketDetail later replaces this text when more than one
        // ticket is loaded and hides the block otherwise.
        if (tickets!!.size <= 1 && tickets!![0].sdkTicket.refund != 1 && tickets!![0].sdkTicket.refund != 3) {
            (findCachedViewById(R.id.back_info_ll) as LinearLayout).visibility = View.GONE
            findCachedViewById(R.id.back_info_dv).visibility = View.GONE
            return
        }

        var backMoney = BigDecimal.ZERO
        var number = BigDecimal.ZERO
        // 多于一单时从第二单开始累计
        for (i in (if (tickets!!.size > 1) 1 else 0)..<tickets!!.size) {
            val t = tickets!![i]
            backMoney = backMoney.add(t.sdkTicket.totalAmount)
            for (item in ticketItems!![t.sdkTicket.uid]!!) {
                number = number.add(item.quantity)
            }
        }

        val backSb = StringBuilder(64)
        if (ListUtil.isNotEmpty(tickets!![0].sdkTicketpayments)) {
            backSb.append(PayMethodUtil.getPayMethodName(tickets!![0].sdkTicketpayments[0]))
                .append(DeviceUtil.currencySymbol)
                .append(AmountUtils.formatAmount(backMoney))
        }
        (findCachedViewById(R.id.back_info_tv) as TextView).text = backSb.toString()

        (findCachedViewById(R.id.back_info_ll) as LinearLayout).visibility = View.VISIBLE
        findCachedViewById(R.id.back_info_dv).visibility = View.VISIBLE
    }

    /**
     * 存在特定支付方式时，交由支付设备处理并返回 true。
     */
    private fun tryRefundByPayMethod(): Boolean {
        // Only the first matching payment is sent, as an equipment reprint; the outcome returns
        // through onActivityResult.
        val ticket = tickets!![0]
        var isDealDevice = false
        for (ticketPayment in ticket.sdkTicketpayments) {
            val payCode = ticketPayment.payMethodCode!!
            if (OnlinePayApi.isLandiErpPayMethod(payCode) ||
                OnlinePayApi.isSpecialPayError(payCode)
            ) {
                PaymentEquipmentLauncher.startReprint(this, ticket.sdkTicket.sn, ticket.sdkTicket.uid, ticketPayment.amount, payCode)
                isDealDevice = true
                break
            }
        }
        return isDealDevice
    }

    /**
     * Rebuilds the whole detail panel for tickets[0] and decides every action button. It
     * recomputes the subtotal from the items, explains the gap to the charged total as fees minus
     * a benefit, lists payments with change, reads member and coupon data, and then sets refund,
     * reverse, tip and print from payment codes, sentState, refund and reversed values and
     * settings. It also refreshes fields other steps read: productOrder, autoRefresh,
     * hasDeferredPay, customer and outerCoupons.
     */
    private fun refreshTicketDetail() {
        val selectedReceipt = tickets!![0]
        val sdkTicket = selectedReceipt.sdkTicket
        val getstring = getString(R.string.payment_account)
        // The remark gets the terminal reference and the masked account from the stored
        // third-party payment; once the account label is in the remark, later refreshes skip this
        // step.
        if (hasCertainPayment() && !TextUtils.isEmpty(selectedReceipt.remark) && !selectedReceipt.remark.contains(getstring)) {
            val thirdPartyPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", arrayOf<String>(sdkTicket.sn))
            if (!thirdPartyPayments.isEmpty()) {
                var refnum = ""
                if (!TextUtils.isEmpty(thirdPartyPayments[0].reserve1)) {
                    // reserve1 holds either a JSON response whose RefNum is used or a plain
                    // reference; either is appended after a dash.
                    if (thirdPartyPayments[0].reserve1.startsWith("{")) {
                        val ebis = JsonParser.fromJson(thirdPartyPayments[0].reserve1, EBISUPaymentResponse::class.java)
                        refnum = "-" + ebis.RefNum
                    } else {
                        refnum = "-" + thirdPartyPayments[0].reserve1
                    }
                }
                var payaccount = ""
                if (!TextUtils.isEmpty(thirdPartyPayments[0].reserve2)) {
                    payaccount = getstring + "****" + thirdPartyPayments[0].reserve2
                }
                // Any comma-space plus reserve2 already in the remark is removed before the
                // reference and the masked account are appended.
                selectedReceipt.remark = selectedReceipt.remark.replace(", " + thirdPartyPayments[0].reserve2, "") + refnum + " " + payaccount
            }
        }

        productOrder = TakeoutOrderDao.getInstance().getOrderByOrderNo(sdkTicket.webOrderNo)

        var needQueryProductSellPrice = false
        var isOnlinePay = false
        if (productOrder != null) {
            // The web order's source, delivery type and day sequence are copied to every loaded
            // ticket; the sale's orderSource set here is then overwritten in the loop by the
            // sub-source name.
            selectedReceipt.orderSource = productOrder!!.orderSource
            for (tk in tickets!!) {
                tk.orderSource = OrderApi.getOrderSourceName(productOrder!!.subOrderSource)
                tk.webOriginalOrderSource = productOrder!!.orderSource
                tk.webOriginalDeliveryType = productOrder!!.deliveryType
                tk.daySeq = productOrder!!.daySeq
            }

            // payType 2 counts as online payment, which later disables refund once refunds exist;
            // a pay info code of -171 makes the item loop replace each item's sell price with the
            // one stored in ProductDao.
            if (productOrder!!.payType != null && productOrder!!.payType == 2) {
                isOnlinePay = true
            }
            //支付明细payCodes
            val payinfo = productOrder!!.orderPayinfos
            if (ListUtils.isNotEmpty(payinfo)) {
                for (o in payinfo) {
                    if (o.payMethodCode == -171) {
                        needQueryProductSellPrice = true
                        break
                    }
                }
            }
        }

        // A new product adapter is built here, so OrderListAdapter reads the tickets and items
        // current at this moment.
        listAdapter = OrderListAdapter()
        val productLv = findViewById<StaticListView>(R.id.product_lv)
        productLv.adapter = listAdapter

        var includeBc = BigDecimal.ZERO
        autoRefresh = true
        val itemList = ticketItems!![selectedReceipt.sdkTicket.uid]!!//小票的product

        //金额与税费，优惠信息
        var productSellPricesTotal = BigDecimal.ZERO//商品会员促销后的价格
        var shoppingQty = BigDecimal.ZERO
        var hasPassProduct = false
        val curr = DeviceUtil.currencySymbol
        // Per item the subtotal adds sellAmount when present, else sellPrice times quantity plus
        // attribute surcharges, rounded to 2 places half-up: price 12.50, quantity 2 and one
        // attribute worth 1.00 give 25.00 + 2.00 = 27.00. The loop also flags pass products and
        // sums the value of point-exchange items.
        for (sellProduct in itemList) {
            if (needQueryProductSellPrice) {
                val findProductSellPrice = ProductDao.getInstance().getSellPrice(sellProduct.sdkProduct.uid)
                sellProduct.sellPrice = findProductSellPrice
                sellProduct.sdkProduct.sellPrice = findProductSellPrice
            }
            shoppingQty = shoppingQty.add(sellProduct.quantity)
            if (ListUtils.isNotEmpty(sellProduct.discountTypes)) {
                for (type in sellProduct.discountTypes) {
                    Logger2.info("discountType = $type")
                    // Any pass-product discount type turns autoRefresh off, which later disables
                    // refund and the reverse dialog's cancel option.
                    if (type.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name)) {
                        autoRefresh = false
                    }
                    // This tests the current type, so the item amount is added once for the
                    // point-exchange type, whatever other discount types the item carries.
                    if (type == DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name) {
                        val amount = sellProduct.sdkProduct.sellPrice.multiply(sellProduct.quantity)
                        Logger2.info("amount = $amount")
                        includeBc = includeBc.add(amount)
                    }
                }
            }

            //商品附加费
            var baAmount = BigDecimal.ZERO
            if (ListUtils.isNotEmpty(sellProduct.sdkProductAttributes)) {
                for (productAttribute in sellProduct.sdkProductAttributes) {
                    // Attribute values that do not parse count as zero and are skipped, as are
                    // zero values.
                    val extraPrice = AmountUtils.parseDecimalOrZero(productAttribute.originalAttributeValue)
                    if (extraPrice.compareTo(BigDecimal.ZERO) != 0) {
                        baAmount = baAmount.add(extraPrice.multiply(sellProduct.quantity))
                    }
                }
            }

            if (sellProduct.promotionPassProductUid != 0L) {
                //判断是否有次卡
                hasPassProduct = true
            }

            if (sellProduct.sellAmount != null) {
                productSellPricesTotal = productSellPricesTotal.add(sellProduct.sellAmount)
            } else {
                productSellPricesTotal = productSellPricesTotal.add(sellProduct.sellPrice.multiply(sellProduct.quantity).add(baAmount).setScale(2, BigDecimal.ROUND_HALF_UP))
            }
        }

        Logger2.info("pointExProductAmount = $includeBc")
        val plus = selectedReceipt.sdkTicket.totalAmount

        val textEBWSB = StringBuilder(32)

        val subTotal = productSellPricesTotal
        //小计
        textEBWSB.append(getString(R.string.history_order_subtotal, curr + AmountUtils.formatAmount(subTotal)))
        if (AppSettings.enableTableSelect) {
            textEBWSB.append(", ")
            textEBWSB.append(getString(R.string.product_include_tax))
            textEBWSB.append(": ")
            textEBWSB.append(curr)
            textEBWSB.append(AmountUtils.formatAmount(sdkTicket.taxFee))
        }

        //积分抵现与商品优惠
        var appliedMoneyFromCustomerPoint: BigDecimal = selectedReceipt.appliedMoneyFromCustomerPoint ?: BigDecimal.ZERO

        //优惠
        var discount = subTotal.subtract(sdkTicket.totalAmount).subtract(appliedMoneyFromCustomerPoint)
                .subtract(includeBc)

        // discount starts as subtotal minus the charged total and the point amounts; each fee
        // shown below is added back and rounding subtracted, so the line reads subtotal plus fees
        // minus benefit equals total. Subtotal 100.00, tax 6.00 and a total of 96.00 give a
        // benefit of 10.00.
        val taxFee = sdkTicket.taxFee
        val serviceFee = sdkTicket.serviceFee
        val surchargeAmount = selectedReceipt.surchargeAmount
        val shippingFee = sdkTicket.shippingFee
        val gratuity = sdkTicket.gratuity
        val rounding = sdkTicket.rounding
        val packageFee = sdkTicket.getPackageFee()

        //税费
        if (taxFee != null && AmountUtils.roundToSettingScale(taxFee).compareTo(BigDecimal.ZERO) != 0 && !AppSettings.enableTableSelect) {
            textEBWSB.append(" + ").append(getString(R.string.tax)).append(": ").append(curr).append(AmountUtils.formatAmount(taxFee))
            discount = discount.add(taxFee)
        }

        //服务费
        if (serviceFee != null && AmountUtils.roundToSettingScale(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.service_fee)).append(": ").append(curr).append(AmountUtils.formatAmount(serviceFee))
            discount = discount.add(serviceFee)
        }

        //附加费
        if ("tyro" != AppSettings.appType && surchargeAmount != null && AmountUtils.roundToSettingScale(surchargeAmount).compareTo(BigDecimal.ZERO) != 0) {
            var tempPayMethodCharge = BigDecimal.ZERO
            if (ListUtils.isNotEmpty(selectedReceipt.sdkTicketpayments)) {
                for (tpm in selectedReceipt.sdkTicketpayments) {
                    // 计算Surcharge金额
                    val payMethod = RamStatic.findPayMethodByCode(tpm.payMethodCode)
                    if (payMethod != null) {
                        tempPayMethodCharge = tempPayMethodCharge.add(payMethod.surcharge)
                    }
                }
            }
            textEBWSB.append(" + ")
            textEBWSB.append(
                getString(
                    if (tempPayMethodCharge >= BigDecimal.ZERO) {
                        R.string.surcharge_amount
                    } else {
                        R.string.discount
                    }
                )
            ).append(": ").append(curr).append(AmountUtils.formatAmount(surchargeAmount))
            discount = discount.add(surchargeAmount)
        }

        if (shippingFee != null && AmountUtils.roundToSettingScale(shippingFee).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.takeout_order_shipping_fee)).append(":").append(curr)
                    .append(AmountUtils.formatAmount(shippingFee))
            discount = discount.add(shippingFee)
        }
        if (gratuity != null && AmountUtils.roundToSettingScale(gratuity).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" + ").append(getString(R.string.tipping)).append(": ").append(curr)
                    .append(AmountUtils.formatAmount(gratuity))
            discount = discount.add(gratuity)
        }
        if (rounding != null && AmountUtils.roundToSettingScale(rounding).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" - ").append(getString(R.string.rounding)).append(": ").append(curr).append(AmountUtils.formatAmount(rounding))
            discount = discount.subtract(rounding)
        }
        if (packageFee != null && packageFee.signum() > 0) {
            textEBWSB.append(" + ").append(getString(R.string.takeout_order_package_fee)).append(":").append(curr)
                    .append(AmountUtils.formatAmount(packageFee))
            discount = discount.add(packageFee)
        }
        // The benefit line appears only when the remaining difference is non-zero after rounding;
        // point money and point-exchange value follow as separate deductions.
        if (AmountUtils.roundToSettingScale(discount).compareTo(BigDecimal.ZERO) != 0) {
            textEBWSB.append(" - ").append(getString(R.string.benefit_str)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(discount))
        }

        if (appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
            textEBWSB.append(" - ").append(getString(R.string.point_ex_money)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(appliedMoneyFromCustomerPoint))
        }
        if (includeBc.compareTo(BigDecimal.ZERO) > 0) {
            textEBWSB.append(" - ").append(getString(R.string.point_ex_money)).append(": ")
                    .append(curr).append(AmountUtils.formatAmount(includeBc))
        }

        // The total is coloured with the theme's mainColor through an HTML font tag, which is why
        // the text is set with Html.fromHtml.
        val color = ResourceUtil.toHexColor(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
        textEBWSB.append(" = ").append(getString(R.string.history_order_total_amount2)).append("<font color='").append(color).append("'>")
        textEBWSB.append(curr).append(AmountUtils.formatAmount(plus)).append("</font>")
        findViewById<TextView>(R.id.amount_info_tv).text = Html.fromHtml(textEBWSB.toString())

        findViewById<TextView>(R.id.sn_tv).text = sdkTicket.sn
        findViewById<TextView>(R.id.pay_datetime_tv).text = sdkTicket.datetime
        //收银员和挂单信息展示
        showOperatorInfo(selectedReceipt, sdkTicket)

        //备注
        val remark = selectedReceipt.remark
        findViewById<LinearLayout>(R.id.remark_ll).visibility = if (remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.remark_tv).text = ""
            View.GONE
        } else {
            findViewById<TextView>(R.id.remark_tv).text = selectedReceipt.remark
            View.VISIBLE
        }
        //餐饮信息，桌号
        if (!IndustryChecks.isModeThreeOrEight()) {
            val tableName = TableNameFormatter.joinTableNamesWithArea(selectedReceipt.sdkRestaurantTables, selectedReceipt.markNO)
            if (!tableName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.hang_no_tv).text = tableName
                findViewById<LinearLayout>(R.id.hang_no_ll).visibility = View.VISIBLE
            }
        }
        //展示会员信息
        val customerTicketPays = CustomerTable.getInstance().searchData("sn=?", arrayOf<String>(selectedReceipt.sdkTicket.sn))
        if (customerTicketPays.size > 0) {
            val customer = customerTicketPays[0].sdkCustomer
            if (customer.uid != 0L) {
                this.customer = customer
                findViewById<TextView>(R.id.customer_tv).text = customer.name.wrapBidi() + " " + customer.number
                findViewById<LinearLayout>(R.id.customer_ll).visibility = View.VISIBLE
            } else {
                clearCustomer()
            }
        } else {
            clearCustomer()
        }

        // 支付明细
        val sb = StringBuilder(32)
        val sdkTicketPayments = selectedReceipt.sdkTicketpayments
        val sdkTicketPaymentsNum = sdkTicketPayments.size
        var t = BigDecimal.ZERO
        var tChange = selectedReceipt.changeMoney

        var creditBankcard: Boolean = false
        var unionCard: Boolean = false
        var wxPayFlag: Boolean = false
        hasDeferredPay = false
        // Payment codes set flags used below: -1633 unionCard, -501 wxPayFlag, the listed card
        // codes and general open payments creditBankcard, and 19 hasDeferredPay.
        for (i in 0 until sdkTicketPaymentsNum) {
            val payMent = sdkTicketPayments[i]
            t = t.add(payMent.amount)
            var payName = PayMethodUtil.getPayMethodName(payMent)

            val payMethod = payMent.payMethodCode!!
            if (payMethod == -1633) {
                unionCard = true
            } else if (payMethod == -501) {
                wxPayFlag = true
            } else if (payMethod == 11 || payMethod == 13 || payMethod == 12 || payMethod == 16 || payMethod == 15 || payMethod == -1100 || payMethod == 14 || payMethod == 17 || payMethod == 8 || payMent.isGeneralOpenPay) {
                creditBankcard = true
            } else if (payMethod == 19) {
                hasDeferredPay = true
            }

            var payAmount = payMent.amount

            // 累加找零金额
            if (payMethod == 1 && tChange.compareTo(BigDecimal.ZERO) != 0) {
                payAmount = payAmount.add(tChange)
            }
            sb.append(payName).append(curr).append(AmountUtils.formatAmount(payAmount))
            if (i != sdkTicketPaymentsNum - 1) {
                sb.append(" + ")
            }
        }
        // A positive credit amount is appended in the theme colour after the payments.
        if (sdkTicket.creditAmount.compareTo(BigDecimal.ZERO) > 0) {
            sb.append(" + ").append(getString(R.string.pay_type_credit)).append("<font color='").append(color).append("'>")
            sb.append(curr).append(AmountUtils.formatAmount(sdkTicket.creditAmount)).append("</font>")
        }
        if (tChange.compareTo(BigDecimal.ZERO) > 0) {
            sb.append(" - ").append(AmountUtils.formatAmount(tChange))
        }
        findViewById<TextView>(R.id.pay_info_tv).text = Html.fromHtml(sb.toString())

        // 外接券
        outerCoupons = JalsaLioHistoryTable.queryHistory(
                "ticketUid=? AND state=?",
                arrayOf<String>(selectedReceipt.sdkTicket.uid.toString(), "1"))

        //退款状态信息展示
        updateBackInfo()

        AppLogger.getInstance().logStackTrace()

        //退款标识
        val backFlag = tickets!!.size > 1 || selectedReceipt.sdkTicket.refund == 1 || selectedReceipt.sdkTicket.refund == 3

        // 退款
        val allowBack: Boolean
        // Refund is disabled by the first rule that matches: posType 4, a reversed sale, no
        // payments, a refund value other than 0 or 2, or autoRefresh off; several payments unless
        // one has code -5012 or -506; third-party pay with first code 3 or a linked payment
        // outside terminal app types; code 48, coupon, point, pass-product, outer coupon or
        // shopping card payments; or SMS notify while backFlag is set.
        if (AppSettings.posType == 4 ||
            sdkTicket.reversed != 0 || sdkTicketPaymentsNum <= 0 ||
            (sdkTicket.refund != 0 && sdkTicket.refund != 2) || !autoRefresh
        ) {
            allowBack = false
        } else if (
            sdkTicketPaymentsNum > 1 &&
            !sdkTicketPayments.any { it.payMethodCode == -5012 || it.payMethodCode == -506 }
        ) {
            allowBack = false
        } else if (AppFlags.HAS_THIRD_PARTY_PAY &&
            (sdkTicketPayments[0].payMethodCode == 3 || hasInvoiceablePayment(sdkTicketPayments)) &&
            !isTerminalPay()) {
            allowBack = false

        } else if (sdkTicketPayments[0].payMethodCode == 48 ||
            SdkCustomerPayMethod.isCoupon(sdkTicketPayments[0].payMethodCode) ||
            hasPassProduct ||
            sdkTicketPayments[0].isCoupon ||
            sdkTicketPayments[0].isPoint ||
            !outerCoupons.isNullOrEmpty() ||
            AppSettings.enableSmsNotify && backFlag ||
            !selectedReceipt.shoppingCardCostList.isNullOrEmpty()) {
            allowBack = false
        } else {
            allowBack = true
        }
        findViewById<Button>(R.id.back_btn).isEnabled = allowBack

        //不支持退单的支付方式
        for (i in 0 until sdkTicketPaymentsNum) {
            val tpm = sdkTicketPayments[i]
            if (RamStatic.isNotValidAnyCode(tpm.payMethodCode) || tpm.isGeneralBlindBoxPrepayment) {
                findViewById<Button>(R.id.back_btn).isEnabled = false
                break
            }
        }

        if ((creditBankcard || isOnlinePay) && backFlag && !unionCard) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }

        //挂单状态判断
        if (selectedReceipt.sentState == 10 || selectedReceipt.sentState == 11) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }
        // The tip button shows only with tipping enabled, no tip yet, a sale neither reversed nor
        // refunded and no refunds loaded; it stays hidden for web orders and when any payment has
        // code 19, 48, 4 or 2.
        if (TicketGratuityRuleDao.isGratuityEnabled()
            && (gratuity == null || gratuity.signum() == 0)
            && sdkTicket.reversed == 0
            && sdkTicket.refund == 0
            && !backFlag) {
            if (sdkTicket.webOrderNo.isNullOrEmpty()) {
                val isDPay = tickets!![0].sdkTicketpayments.firstOrNull { listOf(19, 48, 4, 2).contains(it.payMethodCode) }
                findViewById<Button>(R.id.tip_btn).visibility = if (isDPay != null) View.GONE else View.VISIBLE
            } else {
                findViewById<Button>(R.id.tip_btn).visibility = View.GONE
            }
        } else {
            findViewById<Button>(R.id.tip_btn).visibility = View.GONE
        }

        if (InvoiceManager.isInvoiceEnabled()) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        } else if (sdkTicketPayments.count { it.isOnlinePay } >= 2 || sdkTicketPayments.count { it.isAdyenPay } >= 2) {
            findViewById<Button>(R.id.back_btn).isEnabled = false
        }
        //订单反结账状态判断
        findViewById<Button>(R.id.reverse_btn).isEnabled =
            sdkTicket.reversed != 1
                    && sdkTicketPayments.size != 0
                    && tickets!!.size <= 1
                    && !(selectedReceipt.sentState == 10 || selectedReceipt.sentState == 11)
                    && !(isInvoiceablePayMethod(sdkTicketPayments[0].payMethodCode) && AppSettings.appType == "union")
                    && !(sdkTicket.reversed == 1)
                    && (sdkTicket.refund != 1 || !(creditBankcard || hasInvoiceablePayment(sdkTicketPayments) || wxPayFlag || unionCard))
                    && !RamStatic.isKnownErrorCode(sdkTicketPayments[0].payMethodCode)
                    && (selectedReceipt.appointmentUids == null || selectedReceipt.appointmentUids.size <= 1)
                    && sdkTicketPayments.count { it.isOnlinePay } < 2
                    && sdkTicketPayments.count { it.isAdyenPay } < 2

        //订单状态判断
        when (selectedReceipt.sentState) {
            10 -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.force_complete_btn).setText(R.string.history_order_pay_query)
                findViewById<TextView>(R.id.pay_info_tv).setText(R.string.history_order_pay_unconfirm)
                findViewById<Button>(R.id.print_btn).isEnabled = false
            }

            11 -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.GONE
                findViewById<TextView>(R.id.pay_info_tv).setText(R.string.history_order_pay_fail)
                findViewById<Button>(R.id.print_btn).isEnabled = false
            }
            15 -> {
                findViewById<LinearLayout>(R.id.fill_order_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.normal_opera_ll).visibility = View.GONE
            }
            else -> {
                findViewById<Button>(R.id.force_complete_btn).visibility = View.GONE
                findViewById<Button>(R.id.print_btn).isEnabled = true
                findViewById<LinearLayout>(R.id.fill_order_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.normal_opera_ll).visibility = View.VISIBLE
            }
        }


        // One block per refund ticket after the sale: a time line, then each payment as name,
        // refund label and amount joined by " + ", then the refund total. The three characters of
        // the last " + " are cut per block and the six characters of the last <br /> once at the
        // end.
        if (tickets!!.size > 1) {
            val sbBack = StringBuilder(256)
            var first = true
            for (tk in tickets!!) {
                if (first) {
                    first = false
                    continue
                }

                sbBack.append(getString(R.string.refund_time_str)).append(" ").append(tk.sdkTicket.datetime).append("<br />")

                for (tpm in tk.sdkTicketpayments) {
                    sbBack.append(PayMethodUtil.getPayMethodName(tpm)).append(getString(R.string.order_refund)).append(curr).append(AmountUtils.formatAmount(tpm.amount)).append(" + ")
                }
                sbBack.delete(sbBack.length - 3, sbBack.length)

                sbBack.append(" = ").append(getString(R.string.refund_total_amount_str))
                sbBack.append("<font color='").append(color).append("'>")
                sbBack.append(curr).append(AmountUtils.formatAmount(tk.sdkTicket.totalAmount))
                sbBack.append("</font>").append("<br />")
            }
            sbBack.delete(sbBack.length - 6, sbBack.length)
            findViewById<TextView>(R.id.back_info_tv).text = Html.fromHtml(sbBack.toString())
            findViewById<LinearLayout>(R.id.back_info_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.back_info_ll).visibility = View.GONE
        }
    }
    private var anchorView: android.view.View? = null
    private var forceCompleteType = 0

    // ==================== 查询方法 ====================

    /**
     * 关键字搜索，本地无结果且未合并单据时改为向服务器查询
     */
    private fun searchByKeyword(keyword: String, limitTime: Boolean = true) {
        // limitTime is passed through to queryPendingCursor; the re-searches after storing a
        // ticket fetched from the server pass false.
        showLoadingDefault()
        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        cursor = ticketDao.queryPendingCursor(keyword, mergeTicketId.toLong(), limitTime)
        cursor!!.moveToFirst()
        setupOrderList()
        hideLoading()

        // The server is asked only when a non-empty keyword finds nothing locally and the list is
        // not in merge mode. The path is recorded in handledTags so the response can be
        // matched to this request.
        if (adapter!!.count == 0 && keyword.isNotEmpty() && mergeTicketId == 0L) {
            showLoadingDefault()
            MessageManager.queryTicketDetails(keyword, "pos/v1/ticket/queryTicketDetails")
            handledTags.add("pos/v1/ticket/queryTicketDetails")
        }
    }

    /**
     * 按时间和状态筛选，返回结果条数
     */
    private fun searchByFilters(startTime: String?, endTime: String?, sentState: Int?): Int {
        // Builds the selection from the non-null parts in the order start, end, state, joined by
        // AND: all three give datetime>=? AND datetime<=? AND sentState==? with three arguments,
        // and all null give an empty selection. State 15 uses the summary query.
        showLoadingDefault()
        val sqlStr = StringBuffer()
        val paramList = ArrayList<String>()

        if (startTime != null) {
            sqlStr.append("datetime>=?")
            paramList.add(startTime)
        }
        if (endTime != null) {
            if (!TextUtils.isEmpty(sqlStr)) sqlStr.append(" AND ")
            sqlStr.append("datetime<=?")
            paramList.add(endTime)
        }
        if (sentState != null) {
            if (!TextUtils.isEmpty(sqlStr)) sqlStr.append(" AND ")
            sqlStr.append("sentState==?")
            paramList.add(sentState.toString())
        }

        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        AppLogger.getInstance().logMessage(tag, " startSearchTicket sqlStr = $sqlStr")
        if (sentState != null && sentState == 15) {
            cursor = ticketDao.queryTicketSummaries(sqlStr.toString(), paramList.toTypedArray(), null)
        } else {
            cursor = ticketDao.queryTicketCursor(sqlStr.toString(), paramList.toTypedArray())
        }

        var count = 0
        if (cursor != null) {
            count = cursor!!.count
            cursor!!.moveToFirst()
            // The list is rebuilt only when rows exist. On an empty result the adapter is given
            // the new empty cursor while the caller gets 0.
            if (count > 0) setupOrderList() else adapter?.swapCursor(cursor)
        }
        hideLoading()
        return count
    }

    /**
     * 按日期范围搜索
     */
    private fun searchByDateRange(startDate: String, endDate: String) {
        // Covers whole days: start D becomes D 00:00:00 and end E becomes E 23:59:59, and tickets
        // with sentState 15 are left out.
        showLoadingDefault()
        AppLogger.getInstance().logMessage(tag, " startDateSearchThread startDate = $startDate endDate = $endDate")
        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        val sql = "datetime>=? AND datetime<=? AND sentState!=?"
        cursor = ticketDao.queryTicketCursor(sql, arrayOf("$startDate 00:00:00", "$endDate 23:59:59", "15"))
        cursor!!.moveToFirst()
        setupOrderList()
        hideLoading()
    }

    /**
     * Shows the server's message, or optionMsg when that is empty; a transport error shows the
     * network warning instead.
     */
    private fun showRequestError(data: ApiRespondData<*>, optionMsg: String?) {
        hideLoading()
        if (data.volleyError == null) {
            val allErrorMessage = data.allErrorMessage
            showToast(if (!StringUtil.isEmpty(allErrorMessage)) allErrorMessage else optionMsg)
        } else {
            showToastRes(R.string.net_error_warning)
        }
    }

    // ==================== 退货与打印 ====================

    /**
     * 可退余额：首单金额（按设置扣除小费）减去其后各单的金额
     */
    private fun calculateSurplus(): BigDecimal {
        // With only the sale loaded, the total after the tip step is returned as is. A 100.00 sale
        // with a 10.00 tip, tipping on and refundGratuity off, and refunds of 30.00 and 20.00
        // gives 100 - 10 - 50 = 40.00.
        var index = 0
        var totalAmount = tickets!![0].sdkTicket.totalAmount
        if (TicketGratuityRuleDao.instance.isGratuityEnabled()) {
            if (tickets!![0].sdkTicket.gratuity != null) {
                if (tickets!![0].sdkTicket.gratuity.signum() > 0 && !AppConfig.refundGratuity) {
                    totalAmount = totalAmount.subtract(tickets!![0].sdkTicket.gratuity)
                }
            }
        }
        var allMoney = BigDecimal.ZERO
        if (tickets!!.size > 1) index = 1
        if (index == 0) return totalAmount
        val size = tickets!!.size
        while (index < size) {
            allMoney = allMoney.add(tickets!![index].sdkTicket.totalAmount)
            index++
        }
        return totalAmount.subtract(allMoney)
    }

    /**
     * Opens the refund screen with the sale and its refundable balance; request code 12357 with
     * RESULT_OK reloads the list in onActivityResult.
     */
    private fun startRefund() {
        val intent = Intent(this, RefundProductActivity::class.java)
        intent.putExtra("ticket", tickets!![0])
        intent.putExtra("surplus", calculateSurplus())
        startActivityForResult(intent, 12357)
    }

    /**
     * forceCompleteType (0) goes to the refund permission, reverseOperateType (1) to the reverse
     * permission; any other value does nothing.
     */
    private fun handleOperateType(operateType: Int) {
        if (operateType == forceCompleteType) {
            checkRefundAuth()
        } else if (operateType == reverseOperateType) {
            checkReverseAuth()
        }
    }

    /**
     * True for the listed appType values or when PayTerminal reports support; refreshTicketDetail
     * and applyPaymentResult use it to allow refunds of linked payments.
     */
    private fun isTerminalPay(): Boolean {
        return "landiERP" == AppConfig.appType || "sunmi" == AppConfig.appType
                || "fuiou" == AppConfig.appType || "sunmiDx" == AppConfig.appType
                || "sunmiT1mini" == AppConfig.appType || "sunmiSx" == AppConfig.appType
                || "worldpay" == AppConfig.appType || "chinaums" == AppConfig.appType
                || "chinaumsSunmiDx" == AppConfig.appType || "centerm" == AppConfig.appType
                || "tyro" == AppConfig.appType || PayTerminal.isSupported()
    }

    // ==================== 权限校验 ====================

    private fun checkRefundAuth() {
        // The refund permission is tested on the current cashier first; otherwise the auth dialog
        // must succeed before the refund screen opens.
        if (cashier!!.hasAuth(1382324675028800625L)) {
            startRefund()
        } else {
            val fragment = AuthDialogFragment.newInstance(1382324675028800625L)
            fragment.setAuthListener(object : AuthDialogFragment.AuthListener {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    startRefund()
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    private fun checkReverseAuth() {
        // Same gate for reverse with its own permission id; here the dialog is dismissed after
        // confirmReverse has opened the reverse dialog.
        if (cashier!!.hasAuth(1377242648924369935L)) {
            confirmReverse()
        } else {
            val authDialog = AuthDialogFragment.newInstance(1377242648924369935L)
            authDialog.setAuthListener(object : AuthDialogFragment.AuthListener {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    confirmReverse()
                    authDialog.dismiss()
                }

                override fun onCancel() {
                    authDialog.dismiss()
                }
            })
            authDialog.showInActivity(this)
        }
    }

    // ==================== 补单 ====================

    /**
     * 支付状态未确认时提示，可选择强制完成
     */
    private fun showPayUnconfirmedDialog(payResult: ThirdPayResult) {
        // Forcing completion appends the manual-confirmation marker to the remark and applies the
        // result with no payment, so the stored payments stay as they were.
        val message = payResult.code
        val fragment = WarningDialogFragment.withMessage(
            (if (TextUtils.isEmpty(message)) getString(R.string.history_order_query_unconfirm) else message) +
                    "\n或者点击\"强制完成\"直接完成订单"
        )
        fragment.setOkText("强制完成")
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                val ticket = tickets!![0]
                if (ticket.remark == null) {
                    ticket.remark = "人工确认"
                } else {
                    ticket.remark = ticket.remark + "， 人工确认"
                }
                applyPaymentResult(ticket, payResult, null)
            }

            override fun onConfirmed() {}

            override fun onCancelled() {}
        })
        fragment.showInActivity(this)
    }

    private fun showFillTradeNoDialog(ticket: Ticket) {
        // Only tickets in sentState 15 get the dialog; an empty entry is stored as the default
        // unfilled trade number text, and a fast repeat confirm is ignored.
        if (ticket.sentState == 15) {
            val dialog = CommInputDialog()
            dialog.setTitle(getString(R.string.fill_order))
            dialog.setHint(getString(R.string.force_complete_hint))
            dialog.setEmptyInputMessage(getString(R.string.history_order_pay_input_trade_no_warning))
            dialog.setButtonText(getString(R.string.confirm_fill_order))
            dialog.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    if (data != null) {
                        if (ClickGuard.isFastClick("unknownPayStateForceCompleteDialog")) {
                            return
                        }
                        val stringExtra = data.getStringExtra("input_result")
                        val tradeNo = if (TextUtils.isEmpty(stringExtra)) {
                            getString(R.string.cashier_unfill_trade_no)
                        } else {
                            stringExtra
                        }
                        saveFilledOrder(ticket, tradeNo, null, null)
                    }
                }

                override fun onCancelled() {}

                override fun onConfirmed() {}
            })
            dialog.showInActivity(this)
        }
    }

    private fun saveFilledOrder(
        ticket: Ticket,
        tradeNo: String?,
        result: SdkOnlinePayResult?,
        payment: SdkTicketPayment?
    ) {
        // Marks a ticket as filled: the remark names the cashier's job number, the current time
        // and the trade number, and sentState becomes 1. A query result with an external order
        // number replaces the trade number and is stored with its local order number on the ticket
        // and the payment. supplementTicket persists it all; on success the list redraws and the
        // normal panel returns.
        var orderTradeNo = tradeNo
        val cashierInfo = cashier?.let {
            getString(R.string.fill_order_cashier) + it.jobNumber + " " +
                    getString(R.string.fill_order_time) + DateUtil.getNowDateTime()
        } ?: ""

        if (result != null && !TextUtils.isEmpty(result.externalOrderNo)) {
            // 补支付流水
            orderTradeNo = result.externalOrderNo
            ticket.externalOrderNo = result.externalOrderNo
            ticket.localOrderNo = result.localOrderNo
            if (payment != null) {
                payment.externalOrderNo = result.externalOrderNo
                payment.localOrderNo = result.localOrderNo
                PaymentTable.getInstance().updateCouponFee(payment, ticket.sdkTicket.sn)
            }
        }

        ticket.remark = getString(R.string.fill_order_remark, cashierInfo, orderTradeNo)
        ticket.sentState = 1

        val result2 = ticketDao.supplementTicket(true, ticket, ticketItems!![ticket.sdkTicket.uid])
        if (result2) {
            StayTimeTracker.getInstance().reportCounter(11000007L, null)
            adapter?.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.fill_order_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.normal_opera_ll).visibility = View.VISIBLE
            WarningDialogFragment.withMessage(getString(R.string.order_status_modified_successfully))
                .apply { setHideCancel(true) }.showInActivity(this)
        } else {
            showToast(getString(R.string.order_status_modified_fail))
        }
    }

    private fun showFillOrderDialog(selectedReceipt: Ticket, msg: String, fillEnable: Boolean) {
        // onConfirmed opens the trade number dialog, and only when fillEnable is set; without it
        // just the OK button is shown and closing the dialog changes nothing.
        val fragment = WarningDialogFragment.withMessage(msg)
        if (fillEnable) {
            fragment.setCancelText(getString(R.string.fill_order_continue))
            fragment.setEmphasizeCancel(true)
            fragment.setOkText(getString(R.string.fill_order_cancel))
        } else {
            fragment.setHideCancel(true)
        }
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {}

            override fun onConfirmed() {
                if (fillEnable) {
                    showFillTradeNoDialog(selectedReceipt)
                }
            }

            override fun onCancelled() {}
        })
        fragment.showInActivity(this)
    }

    // ==================== 其他 ====================

    /**
     * 将剪贴板文本填入搜索框并搜索
     */
    private fun pasteFromClipboard() {
        // Only the first clip item's text is used; no clip, no description or empty text leaves
        // the field and the list unchanged.
        val systemService = ManagerApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)
        val manager = systemService as ClipboardManager
        if (manager.hasPrimaryClip()) {
            val primaryClip = manager.primaryClip
            val primaryClipDescription = manager.primaryClipDescription
            if (primaryClipDescription != null) {
                primaryClipDescription.label
                val text = if (primaryClip != null && primaryClip.getItemAt(0).text != null) {
                    primaryClip.getItemAt(0).text.toString()
                } else {
                    null
                }
                if (!TextUtils.isEmpty(text)) {
                    val inputEt = findViewById<EditText>(R.id.input_et)
                    inputEt.setText(text)
                    searchByKeyword(inputEt.text.toString())
                }
            }
        }
    }

    /**
     * Clears the member line and the customer field together.
     */
    private fun clearCustomer() {
        findViewById<TextView>(R.id.customer_tv).text = ""
        customer = null
        findViewById<LinearLayout>(R.id.customer_ll).visibility = View.GONE
    }
    /**
     * Set after a member lookup during a reverse, so reverseTicketOnline2 does not query the
     * member again.
     */
    private var customerSearched = false
    /**
     * The reuse choice of the current reverse; it decides whether the screen closes once the
     * reverse finishes.
     */
    private var finishOnSuccess = false
    private var payPending = false
    /**
     * True while a reverse is in progress: set by reverseWithRemark and setProcessing, cleared on
     * failures and by initOnFirstFocus; onBackPressed ignores back while it is true.
     */
    private var pointCancelFailed = false

    /**
     * Voids the sale's e-invoice, when one applies, before the local reverse. The first matching
     * branch wins: InvoiceService, InvoiceManager, an uploaded twInvoiceNo, a pending WanYou sync
     * row, then an uploaded miRleInvoiceNo. Invoice branches return false and call reverseTicket
     * from their callbacks whatever the outcome; the other branches return reverseTicket's own
     * result.
     */
    fun preReverseTicket3(reuse: Boolean): Boolean {
        AppLogger.getInstance().logMessage(tag, "preReverseTicket()")
        val selectedTicket = tickets!![0]
        val ticketExt = selectedTicket.ticketExt

        when {
            InvoiceService.isFjValririo() -> {
                showLoadingMessage("Tax refund")
                InvoiceService.uploadRefundInvoice(
                    selectedTicket,
                    ticketItems!![tickets!![0].sdkTicket.uid],
                    object : VSDCApiProxy.ProxyCallback {
                        override fun success(retMsg: Any) {
                            runOnUiThread { onSuccess(this@HistoryOrderActivityNew, retMsg, selectedTicket, reuse) }
                        }

                        override fun failed(e: Exception) {
                            runOnUiThread { onFailure(this@HistoryOrderActivityNew, e, reuse) }
                        }

                        private fun onSuccess(
                            activity: HistoryOrderActivityNew,
                            retMsg: Any,
                            selectedTicket: Ticket,
                            reuse: Boolean,
                        ) {
                            activity.dismissLoading()
                            val bodyResponse = retMsg as VSDCApiProxy.InvoiceBodyResponse
                            // A reply whose Messages is exactly "Success" attaches Journal and
                            // VerificationUrl as print info; any other reply only shows a failure
                            // toast.
                            if ("Success" == bodyResponse.Messages) {
                                activity.showToast("Tax refund successful!")
                                selectedTicket.ticketExtPrintInfo = StringPair().apply {
                                    setFirst(bodyResponse.Journal)
                                    setSecond(bodyResponse.VerificationUrl)
                                }
                            } else {
                                activity.showToast("Tax refund fail!")
                            }
                            activity.reverseTicket(reuse)
                        }

                        private fun onFailure(activity: HistoryOrderActivityNew, e: Exception, reuse: Boolean) {
                            activity.dismissLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                activity.showToast("Tax refund fail!")
                            } else {
                                activity.showToast(e.message)
                            }
                            activity.reverseTicket(reuse)
                        }
                    },
                )
                return false
            }

            InvoiceManager.isInvoiceEnabled() -> {
                showLoadingMessage("Tax refund")
                InvoiceManager.queryInvoiceAsync(
                    tickets!![0].ticketExt.myrInvoiceUuid,
                    object : MyInvoisClient.InvoiceCallback {
                        override fun success(retMsg: Any?) {
                            runOnUiThread { onSuccess(this@HistoryOrderActivityNew, retMsg, reuse) }
                        }

                        override fun failed(e: Exception) {
                            runOnUiThread { onFailure(this@HistoryOrderActivityNew, e, reuse) }
                        }

                        private fun onSuccess(
                            activity: HistoryOrderActivityNew,
                            retMsg: Any?,
                            reuse: Boolean,
                        ) {
                            activity.dismissLoading()
                            // The reply is cast to MyrInvoiceCancelResponse, and only status
                            // "Cancelled" counts as success.
                            if ("Cancelled" == (retMsg as MyrInvoiceCancelResponse).status) {
                                activity.showToast("Tax refund successful!")
                            } else {
                                activity.showToast("Tax refund fail!")
                            }
                            activity.reverseTicket(reuse)
                        }

                        private fun onFailure(activity: HistoryOrderActivityNew, e: Exception, reuse: Boolean) {
                            activity.dismissLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                activity.showToast("Tax refund fail!")
                            } else {
                                activity.showToast(e.message)
                            }
                            activity.reverseTicket(reuse)
                        }
                    },
                )
                return false
            }

            ticketExt != null && ticketExt.twInvoiceNo != null && ticketExt.isTwInvoiceUploadSuccess == 1 -> {
                showLoadingMessage("上傳作廢發票...")
                // The void request runs on a bounded executor, off the UI thread, and its callback
                // returns to the UI thread.
                ExecutorPools.getBoundedExecutor().execute {
                    confirmReversal(selectedTicket, this@HistoryOrderActivityNew, reuse)
                }
                return false
            }

            // A stored sync row for the sale is answered with a reverse sync record, and the local
            // reverse then runs at once.
            AppConfig.appType == "Wanyouhaima" &&
                WanYouSyncDataTable.getInstance().countByTicketUid(selectedTicket.sdkTicket.uid) > 0 -> {
                val pendingSync = WanYouSyncDataTable.getInstance()
                    .queryData("ticketUid=?", arrayOf("${selectedTicket.sdkTicket.uid}"))[0] as WanYouSyncData
                syncReverseToWanYou(pendingSync, selectedTicket.sdkTicket)
                return reverseTicket(reuse)
            }

            ticketExt != null && ticketExt.miRleInvoiceNo != null && ticketExt.isTwInvoiceUploadSuccess == 1 -> {
                showLoadingMessage("上傳作廢發票...")
                ExecutorPools.getBoundedExecutor().execute {
                    confirmRefund(selectedTicket, this@HistoryOrderActivityNew, reuse)
                }
                return false
            }

            else -> return reverseTicket(reuse)
        }
    }

    /**
     * Rebuilds the list on the current cursor, which callers have moved to its first row, and
     * wires the click listener. When rows exist, the first row's _id is read and clicked 50 ms
     * later through onRefundRowClick.
     */
    protected fun setupOrderList() {
        clearDetailViews()
        adapter = OrderCursorAdapter(this, cursor!!, true)
        findViewById<ListView>(R.id.order_lv).adapter = adapter
        findViewById<ListView>(R.id.order_lv).onItemClickListener = onItemClickListener

        if (cursor!!.count > 0) {
            // Select the first order once the list has been laid out
            AppLogger.getInstance().logMessage(tag, "performItemClick 第一单")
            ClickGuard.reset()
            val id = cursor!!.getLong(cursor!!.getColumnIndex("_id"))
            findViewById<ListView>(R.id.order_lv).postDelayed({ onRefundRowClick(id) }, 50L)
        }
    }

    /**
     * Starts the next remote step of a reverse and returns true when one was started, whose reply
     * continues the chain, mostly through onHttpRespond; false means the reverse may go on
     * locally. Steps in order: outer coupons with a state other than 2, cancelTuangouCoupon, the
     * member lookup (once), the mini-app refund, the isPlatformOrder or isYushouOrder refund, the
     * appointment, and finally the online payment.
     */
    fun reverseTicketOnline2(): Boolean {
        AppLogger.getInstance().logMessage(tag, "reverseTicketOnline()")
        val selectTicket = tickets!![0]
        if (!outerCoupons.isNullOrEmpty()) {
            val validCoupons = mutableListOf<UseJalsaLio>()
            for (coupon in outerCoupons!!) {
                if (coupon.state != 2) {
                    validCoupons.add(coupon)
                }
            }
            if (ListUtil.hasItems(validCoupons)) {
                cancelOuterCoupons(selectTicket.sdkTicket.uid, outerCoupons!!)
                showLoadingDefault()
                return true
            }
        }

        if (cancelTuangouCoupon(selectTicket)) {
            return true
        }

        customer = selectTicket.sdkTicket.sdkCustomer
        // A zero-total sale without a member needs no remote step at all.
        if (selectTicket.sdkTicket.totalAmount.compareTo(BigDecimal.ZERO) == 0 &&
            (customer == null || customer!!.uid == 0L)
        ) {
            return false
        }

        if (customer != null && customer!!.uid != 0L && !customerSearched) {
            showLoadingDefault()
            val requestTag = tag + "searchCustomers"
            CustomerApi.queryCustomerByUidSync("${customer!!.uid}", requestTag)
            addHandlerTag(requestTag)
            return true
        }

        if (isWxpayMiniApp) {
            showLoadingDefault()
            val payments = selectTicket.sdkTicketpayments
            // The refund amount is the web order total, or, with two or more payments, the amount
            // of the payment named Wxpay.
            var amount = productOrder!!.totalAmount
            if (payments.size >= 2) {
                for (ticketPayment in payments) {
                    if (ticketPayment.name == "Wxpay") {
                        amount = ticketPayment.amount
                        break
                    }
                }
            }
            OrderApi.requestRefund(
                RamStatic.cashierData.loginCashier.uid,
                productOrder!!.orderNo,
                amount,
                34,
                "${tag}web_order_refund",
            )
            addHandlerTag("${tag}web_order_refund")
            return true
        }

        if (isPlatformOrder || isYushouOrder) {
            showLoadingDefault()
            val requestTag = tag + "orderService/orderRefund"
            RefundRequests.refundOrder(productOrder!!.orderNo, requestTag)
            addHandlerTag(requestTag)
            return true
        }

        if (reverseAppointment(selectTicket)) {
            return true
        }

        val payments = selectTicket.sdkTicketpayments
        // The payment to refund online is the first payment, or, with two or more, the first that
        // is general open, face, isWxOrAliPay, mini-app, an Adyen retry code or a union pay error
        // code.
        var onlinePayment = payments[0]
        if (payments.size >= 2) {
            for (ticketPayment in payments) {
                if (!ticketPayment.isGeneralOpenPay &&
                    !ticketPayment.isGeneralFacePay &&
                    !ticketPayment.isWxOrAliPay &&
                    !ticketPayment.isMiniAppPay &&
                    !AdyenRequests.isRetryErrorCode(ticketPayment.payMethodCode.toInt()) &&
                    !EvmeFenUtils.isUnionPayErrorCode(ticketPayment.payMethodCode.toInt())
                ) {
                    continue
                }
                onlinePayment = ticketPayment
                break
            }
        }

        var webOrderNo = selectTicket.sdkTicket.webOrderNo
        // For a web order with payType 2, its webOrderNo, or its orderNo when that is null,
        // replaces the sale's web order number.
        if (productOrder?.payType != null && productOrder!!.payType == 2) {
            webOrderNo = productOrder!!.webOrderNo
            if (webOrderNo == null) {
                webOrderNo = productOrder!!.orderNo
            }
        }

        return reverseOnline(onlinePayment, webOrderNo, selectTicket, tag)
    }

    override fun initOnFirstFocus(): Boolean {
        // Runs the first query: the caller's filter when given, otherwise the keyword search plus
        // a count of tickets in the last 300000 ms (five minutes); if any exist, the cashier can
        // jump to them filtered by state 15. Deposit uids are loaded once and the processing flag
        // is cleared. reverseTicket calls this again to reload the list.
        AppLogger.getInstance().logMessage(tag, "delayInit()")
        val query = historyOrderQuery
        if (query != null) {
            searchByFilters(query.startDatetime, query.endDatetime, query.sentState)
        } else {
            searchByKeyword("")
            val startTime = DateUtil.getDateTimeBeforeMillis(300000)
            val endTime = DateUtil.getNowDateTime()
            DebugLog.debug("dev---->startTime = $startTime endTime= $endTime")
            val nProcess = TicketDao.getInstance().countTicketsInRange(startTime, endTime)
            if (nProcess > 0) {
                val msg = getString(R.string.find_exception_order, nProcess)
                WarningDialogFragment.withMessage(msg).apply {
                    setOkText(this@HistoryOrderActivityNew.getString(R.string.to_process))
                    setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(data: Intent?) {
                            searchByFilters(startTime, endTime, 15)
                        }

                        override fun onConfirmed() {}

                        override fun onCancelled() {}
                    })
                }.showInActivity(this)
            }
        }

        if (ticketUids == null) {
            ticketUids = ticketDao.getDepositTicketUids()
        }

        pointCancelFailed = false
        return super.initOnFirstFocus()
    }

    /**
     * Starts a reverse after the dialog: keeps the reuse choice and remark, blocks back, and
     * verifies coupons for the sale's sn. On success the remote steps start, falling back to the
     * local path when none is needed; on error processing ends with a message.
     */
    fun reverseWithRemark(remark: String, reused: Boolean) {
        finishOnSuccess = reused
        reverseRemark = remark
        // Set before the checks start; a failed payment result or initOnFirstFocus clears it again.
        pointCancelFailed = true
        showLoadingDefault()
        RefundRequests.checkCoupon(tickets!![0].sdkTicket.sn, object : ResultCallback {
            override fun success() {
                dismissLoading()
                if (!reverseTicketOnline2()) {
                    preReverseTicket2()
                }
            }

            override fun error(msg: String) {
                dismissLoading()
                setProcessing(false)
                if (TextUtils.isEmpty(msg)) {
                    showToastRes(R.string.coupon_verification_failed)
                } else {
                    showToast(msg)
                }
            }
        })
    }

    /**
     * Handles three requests: 12357 from the refund screen reloads the list, 16841 from the
     * payment screen carries a ThirdPayResult and an operation, and 3003 with RESULT_OK confirms
     * an append and closes this screen with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.getInstance().logMessage(tag, "onActivityResult requestCode = $requestCode resultCode = $resultCode")

        if (requestCode == 12357 && resultCode == Activity.RESULT_OK) {
            initOnFirstFocus()
            sendRefreshEvent()
            return
        }

        // Result of the payment screen; operation 16843 is a refund, 16848 a reprint
        if (requestCode == 16841 && data != null) {
            // A result without an intent, e.g. when the payment screen is backed out of, is ignored.
            val payResult = data.getSerializableExtra("payResultData") as ThirdPayResult
            val operation = data.getIntExtra("operation", 16843)

            if (resultCode == Activity.RESULT_OK) {
                when (operation) {
                    // Refund done: the result title is appended to the reverse remark after a
                    // comma, and reverseTicket re-enters; payStarted is still set, so the
                    // equipment is not asked again.
                    16843 -> {
                        showToastRes(R.string.refund_success)
                        val refundUid = tickets!![0].sdkTicket.uid
                        val remark = payResult.title
                        if (StringUtil2.isNotEmpty(remark)) {
                            reverseRemark = if (StringUtil2.isNotEmpty(reverseRemark)) "$reverseRemark,$remark" else remark
                        }
                        if (reverseRemark != null) {
                            tickets!![0].setReverRemark(reverseRemark)
                        }
                        reverseTicket(finishOnSuccess)
                    }

                    16848 -> {
                        showToastRes(R.string.reprint_success)
                        checkReversePermission()
                    }

                    else -> {
                        // For other operations the result's count decides: -1 and 2 mark the
                        // ticket failed with sentState 11, 2 also showing a refunded text; 0
                        // applies the payment from the pay_type extra; other values offer manual
                        // confirmation on appType landiERP with query confirm on, or else show the
                        // message.
                        val dbTicket = tickets!![0]
                        when (payResult.count) {
                            -1, 2 -> {
                                showToast(payResult.code)
                                findViewById<Button>(R.id.print_btn).isEnabled = false
                                findViewById<TextView>(R.id.pay_info_tv).setText(R.string.history_order_pay_fail)
                                if (payResult.count == 2) {
                                    findViewById<TextView>(R.id.pay_info_tv).text = "已退款"
                                }
                                findViewById<Button>(R.id.force_complete_btn).visibility = View.GONE
                                dbTicket.sentState = 11
                                TicketDao.getInstance().updateTicket(dbTicket)
                            }

                            0 -> {
                                val oldPayment = data.getSerializableExtra("pay_type") as SdkTicketPayment?
                                applyPaymentResult(dbTicket, payResult, oldPayment)
                            }

                            else -> {
                                if (AppConfig.appType == "landiERP" && PosSettings.isLandiQueryConfirm()) {
                                    showPayUnconfirmedDialog(payResult)
                                } else {
                                    if (!TextUtils.isEmpty(payResult.code)) {
                                        showToast(payResult.code)
                                    } else {
                                        showToastRes(R.string.history_order_query_unconfirm)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A failed refund on appType centerm posts the finish dialog; other failures end
                // processing with the message, and a failed reprint still continues to the invoice
                // copy.
                val failMessage = payResult.code
                if (operation == 16843 && AppConfig.appType == "centerm") {
                    findViewById<ListView>(R.id.order_lv).post { showFinishDialog(failMessage, this) }
                } else {
                    payPending = false
                    showToast(failMessage)
                    pointCancelFailed = false
                }
                if (operation == 16848) {
                    checkReversePermission()
                }
            }

            return
        }

        if (requestCode == 3003 && resultCode == Activity.RESULT_OK) {
            WarningDialogFragment.withMessage("追加成功").apply {
                setHideCancel(true)
                setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        this@HistoryOrderActivityNew.setResult(Activity.RESULT_OK)
                        this@HistoryOrderActivityNew.finish()
                    }

                    override fun onCancelled() {}

                    override fun onConfirmed() {}
                })
            }.showInActivity(activity)
        }
    }
    private var contentView: View? = null
    private var lastBackClickTime: Long = 0

    override fun onBackPressed() {
        // Back is swallowed while a reverse is in progress, unless the activity is already finishing.
        if (pointCancelFailed && !isFinishing) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        // Every click passes the fast-click guard first, so rapid repeats are dropped for all
        // buttons.
        if (UiHelper.isFastClick()) return
        when (view.id) {
            R.id.back_tv -> {
                val curTime = System.currentTimeMillis()
                // lastBackClickTime is set only in onResume, so a back tap within 1000 ms of
                // resuming is ignored.
                if (curTime - lastBackClickTime < 1000) return
                UiHelper.hideKeyboard(findCachedViewById(R.id.input_et) as EditText)
                onBackPressed()
            }

            R.id.input_et -> {
                // Opens the custom number keyboard on the search field: paste fills it from the
                // clipboard, dismiss runs the search, and an open filter panel is closed by
                // sending the filter click again.
                val keyboard = PopupNumberKeyboard(findCachedViewById(R.id.input_et) as EditText)
                keyboard.setInputType(4)
                keyboard.setAnchorView(findCachedViewById(R.id.input_et) as EditText)
                keyboard.show()
                keyboard.setPasteListener { refreshAfterReverse(this) }
                keyboard.setDismissListener { queryByInputText(this) }
                if ((findCachedViewById(R.id.filter_ib) as ImageButton).isActivated) {
                    onClick(findCachedViewById(R.id.filter_ib) as ImageButton)
                }
            }

            R.id.clear_ib -> {
                (findCachedViewById(R.id.input_et) as EditText).setText("")
                searchByKeyword("")
            }

            // Toggles the date filter panel; both directions clear the keyword, and closing also
            // clears both dates.
            R.id.filter_ib -> {
                if ((findCachedViewById(R.id.filter_ib) as ImageButton).isActivated) {
                    (findCachedViewById(R.id.filter_ib) as ImageButton).isActivated = false
                    findCachedViewById(R.id.filter_border).visibility = View.GONE
                    (findCachedViewById(R.id.filter_ll) as LinearLayout).visibility = View.GONE
                    (findCachedViewById(R.id.start_date_tv) as TextView).text = ""
                    (findCachedViewById(R.id.end_date_tv) as TextView).text = ""
                    (findCachedViewById(R.id.input_et) as EditText).setText("")
                } else {
                    (findCachedViewById(R.id.filter_ib) as ImageButton).isActivated = true
                    findCachedViewById(R.id.filter_border).visibility = View.VISIBLE
                    (findCachedViewById(R.id.filter_ll) as LinearLayout).visibility = View.VISIBLE
                    (findCachedViewById(R.id.input_et) as EditText).setText("")
                }
            }

            R.id.filter_btn -> {
                if ((findCachedViewById(R.id.start_date_tv) as TextView).length() != 0
                    && (findCachedViewById(R.id.end_date_tv) as TextView).length() != 0
                ) {
                    val startDate = (findCachedViewById(R.id.start_date_tv) as TextView).text.toString()
                    val endDate = (findCachedViewById(R.id.end_date_tv) as TextView).text.toString()
                    // Dates are compared as text, which orders them correctly only while both have
                    // the same fixed-width format.
                    if (startDate.compareTo(endDate) > 0) {
                        showToastRes(R.string.end_time_bigger_than_start_time_warning)
                        return
                    }
                    // The searchable range is limited to 30 days
                    if (DateUtil.getDaysBetween(startDate, endDate) > 30) {
                        showToastRes(R.string.set_start_end_date_overflow)
                        return
                    }
                    searchByDateRange(startDate, endDate)
                } else {
                    showToastRes(R.string.set_start_end_date_first)
                    return
                }
            }

            // The quick ranges set start to today or today minus 3, 7 or 30 days and end to today;
            // they take effect when filter_btn is pressed.
            R.id.today_tv -> {
                (findCachedViewById(R.id.start_date_tv) as TextView).text = DateUtil.getTodayDate()
                (findCachedViewById(R.id.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_three_day_tv -> {
                (findCachedViewById(R.id.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-3)
                (findCachedViewById(R.id.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_week_tv -> {
                (findCachedViewById(R.id.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-7)
                (findCachedViewById(R.id.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_month_tv -> {
                (findCachedViewById(R.id.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-30)
                (findCachedViewById(R.id.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.start_date_ll -> {
                val startDateStr = (findCachedViewById(R.id.start_date_tv) as TextView).text.toString()
                // A 10-character date gets 00:00:00 appended so the picker opens at the start of
                // that day; the end date picker appends 23:59:59.
                val dateTime = if (startDateStr.length == 10) "$startDateStr 00:00:00" else startDateStr
                val dateTimePicker = ValririoDateTimePicker.FACTORY.create(dateTime)
                dateTimePicker.setTitleRes(R.string.start_date)
                dateTimePicker.setCallback(object : ValririoDateTimePicker.DateTimeCallback {
                    override fun onDateTimeSelected(dateTimeRet: String) {
                        (findCachedViewById(R.id.start_date_tv) as TextView).text = dateTimeRet
                    }

                    override fun onCancel() {
                    }
                })
                dateTimePicker.showInActivity(this)
            }

            R.id.end_date_ll -> {
                val endDateStr = (findCachedViewById(R.id.end_date_tv) as TextView).text.toString()
                val dateTime = if (endDateStr.length == 10) "$endDateStr 23:59:59" else endDateStr
                val dateTimePicker = ValririoDateTimePicker.FACTORY.create(dateTime)
                dateTimePicker.setTitleRes(R.string.end_date)
                dateTimePicker.setCallback(object : ValririoDateTimePicker.DateTimeCallback {
                    override fun onDateTimeSelected(dateTimeRet: String) {
                        (findCachedViewById(R.id.end_date_tv) as TextView).text = dateTimeRet
                    }

                    override fun onCancel() {
                    }
                })
                dateTimePicker.showInActivity(this)
            }

            R.id.back_btn -> {
                // Refund is refused with no selection, for isYushouOrder orders and for deposit
                // tickets; otherwise the server's refund list is loaded first.
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                if (isYushouOrder) {
                    showToastRes(R.string.yushou_order_only_support_reverse)
                    return
                }
                // Deposit tickets cannot be refunded
                if (ticketUids?.contains(tickets?.get(0)?.sdkTicket?.uid) == true) {
                    showToastRes(R.string.deposit_ticket_not_allow_refund)
                    return
                }
                // Refund goes through the same loader as reverse, told apart only by the operate
                // type passed in: forceCompleteType here, reverseOperateType for
                // reverse.
                loadRefundTickets(forceCompleteType)
            }

            R.id.print_btn -> {
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                val ticket = tickets!![0]
                val sdkCustomer = ticket.getSdkTicket()?.getSdkCustomer()
                // A member whose archives are not loaded is fetched first; the
                // customerAttachedInfo reply fills them and then opens the reprint chooser.
                if (sdkCustomer != null && sdkCustomer.uid != 0L && sdkCustomer.customerArchives == null) {
                    CustomerApi.queryAttachedInfoDefault(tag, sdkCustomer.uid)
                    addHandlerTag(tag + "customerAttachedInfo")
                    return
                }
                showRePrintOptions(ticket)
            }

            R.id.merge_print_btn -> {
                if (mergeTicketId != 0L) {
                    loadTicketsFromCursor(cursor)
                }
            }

            R.id.reverse_btn -> {
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                if (ticketUids?.contains(tickets?.get(0)?.sdkTicket?.uid) == true) {
                    showToastRes(R.string.deposit_ticket_not_allow_refund)
                    return
                }
                AppLogger.getInstance().logMessage(tag, " 点击反结账按钮")
                if (!AppSettings.enableNoSale) {
                    val lastHandOverEndTime = TableHandover.getInstance().getLastEndDatetime()
                    // With enableNoSale off, a sale dated before the last handover end, compared
                    // as text, cannot be reversed.
                    if (lastHandOverEndTime != null && tickets!![0].getSdkTicket().getDatetime().compareTo(lastHandOverEndTime) < 0) {
                        val warningFragment = WarningDialogFragment.withMessageRes(R.string.reverse_handover_ticket_error)
                        warningFragment.showInActivity(this)
                        return
                    }
                }
                loadRefundTickets(reverseOperateType)
            }

            R.id.fill_order_btn -> {
                queryPayStatus()
            }

            R.id.tip_btn -> {
                val ticket = tickets!![0].getSdkTicket()
                // Tips are refused for sales before the last shift end and while sentState is not
                // 0. The tip base leaves out the service fee and, without table select, the tax:
                // total 110.00 with 5.00 service and 5.00 tax gives 100.00.
                val lastShiftEndTime = TableHandover.getInstance().getLastEndDatetimeAgain()

                if (lastShiftEndTime != null && ticket.getDatetime().compareTo(lastShiftEndTime) < 0) {
                    WarningDialogFragment.withMessageRes(R.string.gratuity_add_error)
                        .showInActivity(this)
                    return
                } else if (tickets!![0].getSentState() != 0) {
                    WarningDialogFragment.withMessageRes(R.string.ticket_uploading_hint)
                        .showInActivity(this)
                    return
                }

                var totalWithoutFee = ticket.getTotalAmount().subtract(ticket.getServiceFee() ?: BigDecimal.ZERO)

                if (!AppSettings.enableTableSelect) {
                    totalWithoutFee = totalWithoutFee.subtract(ticket.getTaxFee() ?: BigDecimal.ZERO)
                }

                val popCheckoutGratuityInput = PopCheckoutGratuityInput(ticket.getTotalAmount(), totalWithoutFee, ticket.gratuity, 1)
                popCheckoutGratuityInput.callBack = { i, gratuity ->
                    addGratuity(gratuity, tickets!![0])
                }
                addFragment(popCheckoutGratuityInput)
            }

            R.id.force_complete_btn -> {
                // Runs the payment again on the equipment for an unconfirmed sale; the outcome
                // returns in onActivityResult.
                val sdkTicket = tickets!![0].getSdkTicket()
                PaymentEquipmentLauncher.startPayment(
                    this,
                    sdkTicket.sn,
                    sdkTicket.uid,
                    sdkTicket.totalAmount,
                    tickets!![0].getSdkTicketpayments()
                )
            }

            R.id.hang_add_btn -> {
                // Offered only for a table with a status; both dialog handlers open a table order
                // for the group, one passing true with a fallback call, the other passing false.
                if (restaurantTable?.tableStatus != null) {
                    val fragment: WarningDialogFragment =
                        WarningDialogFragment.withMessageRes(R.string.select_append_type)

                    fragment.setCancelText(getString(R.string.scanning_code_order))
                    fragment.setOkText(getString(R.string.hang_add))
                    fragment.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onCancelled() {
                        }

                        override fun onConfirmed() {
                            TableOrderAppender.openTableOrder(
                                this@HistoryOrderActivityNew,
                                restaurantTable!!,
                                groupUid,
                                true,
                                { TableOrderAppender.openTableOrder(this@HistoryOrderActivityNew, restaurantTable!!, groupUid, false, null) }
                            )
                        }

                        override fun onResult(data: Intent?) {
                            TableOrderAppender.openTableOrder(
                                this@HistoryOrderActivityNew,
                                restaurantTable!!,
                                groupUid,
                                false,
                                null
                            )
                        }
                    })
                    fragment.showInActivity(this)
                }
            }
        }
    }
    private var lastKeyword: String? = null
    private lateinit var unit: String
    private var selectedTicketUids: List<Long>? = null
    private var targetTable: SdkRestaurantTable? = null
    private var groupUid: Long = 0
    private var sdkTicketAdd: SdkTicketAdd? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Closes at once, flagged as abnormal exit, when no cashier data is loaded. With a table
        // group the keyword input is hidden and merged printing shown, plus the append button when
        // the table waits to be cleared. The currency symbol goes into the price and subtotal
        // headers, and every button routes to onClick.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_new)
        ButterKnife.bind(this)
        initWindow()
        if (RamStatic.cashierData == null) {
            abnormalExit = true
            finish()
            return
        }

        cashier = intent.getSerializableExtra("currentCashier") as? SdkCashier
        if (cashier == null) {
            cashier = RamStatic.cashierData.loginCashier
        }

        targetTable = intent.getSerializableExtra("targetTable") as? SdkRestaurantTable
        restaurantTable = targetTable
        groupUid = targetTable?.tableStatus?.groupUid ?: 0L
        // Orders of a table group: no keyword input, merged printing instead
        if (groupUid != 0L) {
            findCachedViewById(ViewIds.input_out_ll).visibility = View.GONE
            findCachedViewById(ViewIds.merge_print_btn).visibility = View.VISIBLE
            if (targetTable?.tableStatus?.status == TableInStatus.ToBeCleared) {
                findCachedViewById(ViewIds.hang_add_btn).visibility = View.VISIBLE
            }
        }
        historyOrderQuery = intent.getSerializableExtra("historyOrderQuery") as? HistoryOrderQuery

        val inputEt = findCachedViewById(ViewIds.input_et) as EditText
        // TYPE_NULL keeps the system keyboard from opening on this field.
        inputEt.inputType = InputType.TYPE_NULL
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

        unit = DeviceUtil.currencySymbol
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
        if (AppSettings.wholeTicketRefundOnly) {
            (findCachedViewById(ViewIds.back_btn) as Button).setText(R.string.refund_wholde_ticket)
        }
    }

    override fun onDestroy() {
        // Clears the loaded tickets and items, tells the selling manager the history screen is
        // closed, and closes the cursor.
        tickets?.clear()
        ticketItems?.clear()
        val sellingManager = RamStatic.sellingManager
        if (sellingManager != null) {
            sellingManager.historyOpened = false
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
        // Opens the settings fragment; RESULT_OK with result 1 checks for exception orders 50 ms
        // later.
        HistoryOrderSettingFragment().apply {
            setResultListener(object : BaseFragment.ResultListener {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode != Activity.RESULT_OK) return
                    val result = data?.getIntExtra("result", 0)
                    if (result != 1) return

                    findCachedViewById(ViewIds.title_rl).postDelayed({
                        checkOrderExists(this@HistoryOrderActivityNew)
                    }, 50L)
                }
            })
            this@HistoryOrderActivityNew.addFragment(this)
        }
    }

    private fun checkOrderExists(activity: HistoryOrderActivityNew) {
        // Skipped when the UI cannot be shown; otherwise filters the last 60 days by sentState 15
        // and warns when nothing is found.
        if (!activity.canShowUi()) return

        val count = activity.searchByFilters(
            DateUtil.getDateTimeAfterDays(-60), DateUtil.getNowDateTime(), 15
        )
        if (count <= 0) {
            val warningFragment = WarningDialogFragment.withMessage(getString(R.string.exception_order_not_exist))
            warningFragment.setHideCancel(true)
            warningFragment.showInActivity(activity)
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Only replies whose tag was registered in handledTags are handled; the tag text then
        // selects the branch.
        val dataTag = data.tag
        AppLogger.getInstance().logMessage(tag, " onHttpRespond dataTag = $dataTag")
        if (dataTag !in handledTags) return

        if (dataTag.contains("orderReverse")
            || dataTag.contains("generalPayReverse")
            || dataTag.contains("web_order_refund")
            || dataTag.contains("orderService/orderRefund")
            || dataTag.contains("thirdPartyCoupon/customer/cancelOrder")
        ) {
            // A reply counts as failed only when it is not successful and EvmeFenUtils does not
            // read its raw data as paid; a failure ends processing with the message or a network
            // warning.
            if (!data.isSuccess && !EvmeFenUtils.isPaySuccess(data.raw)) {
                // 失败
                hideLoading()
                if (data.volleyError == null) {
                    showToast(data.allErrorMessage)
                } else {
                    if (isActive()) {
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
                val resultArr = data.result as? Array<CouponCancelOrderResponse>
                if (resultArr == null || resultArr.isEmpty() || resultArr[0].status != "success") {
                    showToastRes(R.string.meituan_coupon_cancel_fail)
                    pointCancelFailed = false
                    return
                }
            }

            // Tags with this screen's prefix or the web order refund continue the reverse with the
            // stored reuse choice, and the screen closes only when reuse is on and the reverse
            // finished in that call. Any other reverse tag leads to deleteAppointment.
            if (dataTag.startsWith(tag) || dataTag.contains("web_order_refund")) {
                showToastRes(R.string.del_success)
                val isReverseFinish = preReverseTicket3(finishOnSuccess)
                // The takeout row is updated only when the tag equals this screen's refund tag
                // exactly, not when it merely contains it, and the held order is then cleared so
                // it is not updated twice.
                if (productOrder != null && dataTag == tag + "web_order_refund") {
                    TakeoutOrderDao.getInstance().updateStateById(productOrder!!.id, 3)
                    productOrder = null
                }

                if (finishOnSuccess && isReverseFinish) {
                    setResult(resultCodeReverse)
                    finish()
                }
            } else {
                deleteAppointment()
            }
        } else if (dataTag.contains("searchCustomers")) {
            // The member lookup serves two callers: a server ticket import, where sdkTicketAdd is
            // set and the member is stored for its sn before the search runs again, and a reverse,
            // where the ticket's member is replaced, keeping the old subsidy balance, and the
            // reverse continues.
            hideLoading()
            if (data.isSuccess) {
                // 搜索顾客
                if (data.result == null) {
                    showToastRes(R.string.search_no_customers)
                    pointCancelFailed = false
                    return
                }

                val customerBack = data.result as SdkCustomer
                if (sdkTicketAdd != null) {
                    val ticketCustomer = TicketCustomer(customerBack, sdkTicketAdd!!.sn)
                    CustomerTable.getInstance().updateData(ticketCustomer)
                    sdkTicketAdd = null
                    searchByKeyword((findCachedViewById(ViewIds.input_et) as EditText).text.toString(), false)
                    return
                }

                var sbSubsidyBalance = BigDecimal.ZERO
                if (tickets!![0].sdkTicket.sdkCustomer != null) {
                    sbSubsidyBalance = tickets!![0].sdkTicket.sdkCustomer.subsidyBalance
                }

                tickets!![0].sdkTicket.sdkCustomer = customerBack
                tickets!![0].sdkTicket.sdkCustomer.subsidyBalance = sbSubsidyBalance
                customerSearched = true
                if (reverseAppointment(tickets!![0])) return

                // The screen closes when no remote step was started and the local reverse finished
                // in this call.
                if (!reverseTicketOnline2() && preReverseTicket3(finishOnSuccess)) {
                    setResult(resultCodeReverse)
                    finish()
                }
            } else {
                showRequestError(data, getString(R.string.http_error_search_customer))
                pointCancelFailed = false
            }
        } else if (dataTag.contains("pos/v1/ticket/queryTicketDetails")) {
            // A ticket found on the server is stored locally when its sn is new, with missing
            // kitchen uids filled in. With a member, the lookup runs first and its reply re-runs
            // the search; without one, the search re-runs now with limitTime false.
            if (data.isSuccess) {
                hideLoading()
                val ticketAdd = data.result as? SdkTicketAdd
                sdkTicketAdd = ticketAdd
                if (ticketAdd == null) {
                    showToastRes(R.string.hang_no_receipt_error)
                    return
                }

                var customer: SdkCustomer? = null
                if (sdkTicketAdd!!.customerUid != 0L) {
                    val cateSearchTag = tag + "searchCustomers"
                    CustomerApi.queryCustomerByUidSync(sdkTicketAdd!!.customerUid.toString() + "", cateSearchTag)
                    addHandlerTag(cateSearchTag)
                    showLoadingDefault()
                    customer = SdkCustomer(sdkTicketAdd!!.customerUid)
                }

                if (!TicketDao.getInstance().existsSn(sdkTicketAdd!!.sn)) {
                    for (item in sdkTicketAdd!!.ticketItems) {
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

                if (customer == null) {
                    sdkTicketAdd = null
                    searchByKeyword((findCachedViewById(ViewIds.input_et) as EditText).text.toString(), false)
                }
            } else {
                showRequestError(data, getString(R.string.hang_no_receipt_error))
            }
        } else if (dataTag.contains("customerAttachedInfo")) {
            // Only String values whose key contains attribute become the member's archives; a
            // failed request is logged, and the reprint chooser opens either way.
            val ticket = tickets!![0]
            if (data.isSuccess) {
                val attachedInfo = data.result as CustomerAttachedInfo
                val customerArchives = attachedInfo.customerArchives
                if (customerArchives != null && customerArchives.isNotEmpty()) {
                    val attributeMap = HashMap<String, String>(customerArchives.size)
                    for (key in customerArchives.keys) {
                        if (key.contains("attribute") && customerArchives[key] != null && customerArchives[key] is String) {
                            attributeMap[key] = customerArchives[key].toString()
                        }
                    }
                    ticket.sdkTicket.sdkCustomer.customerArchives = attributeMap
                }
            } else {
                AppLogger.getInstance().logMessage("商品详情页面获取会员附加信息失败")
            }

            showRePrintOptions(ticket)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Function keys mapped to the refund, reverse and print buttons
        if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            // Mapped ids 11, 20 and 21 click refund, reverse and print; every key is still passed
            // on to the superclass.
            val function = HotkeyManager.getKeyCodeToId().get(keyCode)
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
    private var busy: Boolean = false

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        // Notifications may arrive off the UI thread, so handling is posted to it.
        val notifyInformation = event.notifyInformation
        Logger2.debug(tag, " onPendingOrderNotifyEvent type = ", notifyInformation.notifyType)
        runOnUiThread {
            onNotifyInformation(this@HistoryOrderActivityNew, notifyInformation)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the one-second window in which back_tv taps are ignored.
        lastBackClickTime = System.currentTimeMillis()
    }

    @Subscribe
    fun onTicketUploadEvent(event: TicketUploadEvent) {
        runOnUiThread {
            onTicketUploadEvent2(this@HistoryOrderActivityNew, event)
        }
    }

    fun preReverseTicket2() {
        // Local reverse path: with reuse on, the screen closes with REQUEST_CODE_REVERSE when the
        // reverse finished in this call; without reuse the screen stays open.
        AppLogger.getInstance().logMessage(tag, " startPreReverseTicket()")
        if (finishOnSuccess) {
            if (preReverseTicket3(true)) {
                setResult(REQUEST_CODE_REVERSE)
                finish()
            }
        } else {
            preReverseTicket3(false)
        }
    }

    fun printTicketReceipts(selectTicket: Ticket, thirdPartyPayments: List<SdkThirdPartyPayment>?) {
        // Finishes a confirmed payment: saves receipt data, updates stock, binds the third-party
        // payments to the sale's sn, saves cashier data, and prints. The cash receipt prints when
        // enabled; kitchen output is routed by product attributes when takeout is off and by
        // category printers otherwise.
        val ticket = selectTicket.sdkTicket
        val ticketItems = this.ticketItems!![ticket.uid]
        RamStatic.cashierData.saveReceiptData(false, false, ticket.totalAmount, selectTicket.sdkTicketpayments, ticket.webOrderNo,
                ticket.taxFee, ticket.serviceFee, CheckoutTicket.getPromotionPassProductDatasByItems(ticketItems), ticket.uid,
                selectTicket.orderSource, selectTicket.surchargeAmount)

        val products = ArrayList<Product>()
        for (ticketItem in ticketItems!!) {
            products.add(SellingManager.ticketItemToProduct(ticketItem))
        }

        TicketSyncHelper.updateProductStock(products, true)

        if (thirdPartyPayments != null && thirdPartyPayments.size > 0) {
            for (thirdPartyPayment in thirdPartyPayments) {
                thirdPartyPayment.sn = selectTicket.sdkTicket.sn
                ThirdPartyPaymentDao.getInstance().update(thirdPartyPayment)
            }
        }

        CashierData.saveCashierData()

        val printer = PrinterManager.getInstance()

        // 打印订单凭证
        if (AppSettings.enableCashReceipt) {
            printer.printReceipt(TicketReceiptBuilder(selectTicket, products, 0, null))
        }

        if (!AppSettings.enableTakeout) {
            // 打印订单小票
            // Products flagged "y" in attribute2/3/4 go to kitchen printers 1/2/3; each flagged product also goes once to printer 0
            val smallProducts = ArrayList<Product>()
            val foodProducts = ArrayList<Product>()
            val beverageProducts = ArrayList<Product>()
            val ingredientProducts = ArrayList<Product>()
            for (product in products) {
                var smallPrint = false
                if (product.sdkProduct.attribute2 != null && product.sdkProduct.attribute2.equals("y", ignoreCase = true)) {
                    foodProducts.add(product)
                    smallProducts.add(product)
                    smallPrint = true
                }
                if (product.sdkProduct.attribute3 != null && product.sdkProduct.attribute3.equals("y", ignoreCase = true)) {
                    beverageProducts.add(product)
                    if (!smallPrint) {
                        smallProducts.add(product)
                        smallPrint = true
                    }
                }
                if (product.sdkProduct.attribute4 != null && product.sdkProduct.attribute4.equals("y", ignoreCase = true)) {
                    ingredientProducts.add(product)
                    if (!smallPrint) {
                        smallProducts.add(product)
                    }
                }
            }
            // Both task entries are reused for every printer. Each later block moves them with
            // setPrinterIndex before calling isTaskEnabled, and the food block relies on the index 1
            // given here. Reordering the blocks or dropping a setPrinterIndex call would test the
            // wrong printer.
            val hangKitchenPrintTask = PrintTaskEntry(OrderTicketPrinter::class.java, 1L)
            val hangTicketOrderPrintTask = PrintTaskEntry(KitchenOrder::class.java, 1L)
            if (foodProducts.size > 0) {
                if (printer.isTaskEnabled(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, foodProducts, null, 1L, 0, null, null)
                }
                if (printer.isTaskEnabled(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, foodProducts, 1L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.addJobForPrinter(kitchenPrintTask, 1L)
                }
            }

            if (beverageProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(2L)
                hangTicketOrderPrintTask.setPrinterIndex(2L)
                if (printer.isTaskEnabled(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, beverageProducts, null, 2L, 0, null, null)
                }
                if (printer.isTaskEnabled(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, beverageProducts, 2L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.addJobForPrinter(kitchenPrintTask, 2L)
                }
            }

            if (ingredientProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(3L)
                hangTicketOrderPrintTask.setPrinterIndex(3L)
                if (printer.isTaskEnabled(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, ingredientProducts, null, 3L, 0, null, null)
                }
                if (printer.isTaskEnabled(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, ingredientProducts, 3L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.addJobForPrinter(kitchenPrintTask, 3L)
                }
            }

            if (smallProducts.size > 0) {
                hangKitchenPrintTask.setPrinterIndex(0L)
                hangTicketOrderPrintTask.setPrinterIndex(0L)
                if (printer.isTaskEnabled(hangTicketOrderPrintTask)) {
                    HangReceiptManager.printKitchenOrder(selectTicket, smallProducts, null, 0L, 0, null, null)
                }
                if (printer.isTaskEnabled(hangKitchenPrintTask)) {
                    val kitchenPrintTask = OrderTicketPrinter(selectTicket, smallProducts, 0L)
                    kitchenPrintTask.setCopyIndex(0)
                    printer.addJobForPrinter(kitchenPrintTask, 0L)
                }
            }
        } else {
            // 按分类中设置的打印单打印
            val cateDBHelper = CateDb.getInstance()
            val smallMap = HashMap<Long, ArrayList<Product>>()

            for (product in products) {
                val cates = cateDBHelper.queryCates("productUid=?", arrayOf("" + product.sdkProduct.uid))
                if (cates.size > 0) {
                    for (cate in cates) {
                        val printerUids = cate.printerUids
                        if (printerUids != null && printerUids != "") {
                            val strPrinterUids = printerUids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            for (strUid in strPrinterUids) {
                                val uid = java.lang.Long.parseLong(strUid)

                                var smallPrinterProducts: ArrayList<Product>? = smallMap[uid]

                                if (smallPrinterProducts == null) {
                                    smallPrinterProducts = ArrayList(5)
                                }

                                smallPrinterProducts.add(product)
                                smallMap[uid] = smallPrinterProducts
                            }
                        }
                    }
                }
            }

            val keySet = smallMap.keys
            run {
                for (uid in keySet) {
                    val smallPrinterProducts = smallMap[uid]
                    if (smallPrinterProducts == null || smallPrinterProducts.isEmpty()) {
                        continue
                    }

                    // Each group goes to the first configured printer with that uid: device types
                    // 0 and 2 get an OrderTicketPrinter job, others a kitchen order; a uid with no
                    // configured printer prints nothing.
                    for (userPrinter in PrintConfig.userPrinters) {
                        if (userPrinter.syncUserPrinter.uid != uid) {
                            continue
                        }

                        Logger2.debug("localUserPrinter.getDeviceType() = " + userPrinter.deviceType)
                        if (userPrinter.deviceType == 0 || userPrinter.deviceType == 2) {
                            val kitchenPrintTask = OrderTicketPrinter(selectTicket, smallPrinterProducts, uid)
                            kitchenPrintTask.setCopyIndex(0)
                            printer.addJobForPrinter(kitchenPrintTask, uid)
                        } else {
                            HangReceiptManager.printKitchenOrder(selectTicket, smallPrinterProducts, null, uid, 0, null, null)
                        }

                        break
                    }
                }
            }
        }

        // Labels print after the kitchen output in both branches, whether or not anything printed.
        PrintRouter.printLabels(selectTicket, products, 0)
    }

    /**
     * True for a web order with source ZIYING_MINIAPP paid by Wxpay, compared ignoring case.
     */
    private val isWxpayMiniApp: Boolean
        get() {
            if (productOrder != null) {
                if ("ZIYING_MINIAPP" == productOrder!!.orderSource && "Wxpay".equals(productOrder!!.paymentMethod, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

    /**
     * True for a web order with source ZIYING_PLATFORM; such orders are refunded as a whole order.
     */
    private val isPlatformOrder: Boolean
        get() {
            if (productOrder != null) {
                if ("ZIYING_PLATFORM" == productOrder!!.orderSource) {
                    return true
                }
            }
            return false
        }

    /**
     * True for a web order with source ZIYING_YUSHOU; refund is refused for them and reverse
     * refunds the whole order.
     */
    private val isYushouOrder: Boolean
        get() {
            if (productOrder != null) {
                if ("ZIYING_YUSHOU" == productOrder!!.orderSource) {
                    return true
                }
            }
            return false
        }

    private fun postOperateType(operateType: Int) {
        // Runs handleOperateType on the UI thread.
        runOnUiThread {
            handleOperateType(operateType)
        }
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    fun setProcessing(processing: Boolean) {
        // Sets the processing flag that blocks back presses during a reverse.
        this.pointCancelFailed = processing
    }

    fun isBusy(): Boolean = busy

    /**
     * 订单ListView适配器
     */
    inner class OrderCursorAdapter(context: Context, c: Cursor, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private var selectedPosition = -1
        private var ticketStatusMap: HashMap<Long, Int>? = null

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
            Logger2.debug("OrderAdapter setSelectedPosition = " + selectedPosition)
        }

        fun setTicketStatusMap(ticketStatusMap: HashMap<Long, Int>) {
            this.ticketStatusMap = ticketStatusMap
            notifyDataSetChanged()
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val convertView = inflater.inflate(R.layout.adapter_history_order_new, parent, false)
            convertView.tag = Holder(convertView)
            return convertView
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val orderHolder = view.tag as Holder
            orderHolder.bind(cursor)
            val isSelected = selectedPosition == cursor.position
            view.isActivated = isSelected
        }

        inner class Holder(rootView: View) {
            private val snTv: TextView?
            private val flagTv: TextView?
            private val flagTv2: TextView?
            private val flagTv3: TextView?
            private val notUploadedTv: TextView?
            private val markNoTv: TextView?
            private val petNameTv: TextView?
            private val amountTv: TextView?

            init {
                snTv = rootView.findViewById<View?>(R.id.sn_tv) as TextView
                petNameTv = rootView.findViewById<View?>(R.id.pet_name_tv) as TextView
                amountTv = rootView.findViewById<View?>(R.id.amount_tv) as TextView
                markNoTv = rootView.findViewById<View?>(R.id.mark_no_tv) as TextView
                flagTv = rootView.findViewById<View?>(R.id.flag_tv) as TextView
                flagTv2 = rootView.findViewById<View?>(R.id.flag_tv2) as TextView
                flagTv3 = rootView.findViewById<View?>(R.id.flag_tv3) as TextView
                notUploadedTv = rootView.findViewById<View?>(R.id.not_uploaded_tv) as TextView
            }

            /**
             * In catering mode a single table shows its full name; otherwise markNo shows when
             * present outside modes three and eight, and the field hides when neither applies.
             */
            fun bind(cursor: Cursor) {
                snTv!!.text = cursor.getString(cursor.getColumnIndex("sn"))
                val mark = cursor.getString(cursor.getColumnIndex("markNo"))

                if (IndustryChecks.isCateringMode()) {
                    var tables: MutableList<SdkRestaurantTable?>? = null
                    val tablesJson = cursor.getString(cursor.getColumnIndex("tables"))
                    if (tablesJson != null && tablesJson.isNotEmpty()) {
                        val tableListType = object : TypeToken<List<SdkRestaurantTable>>() {}
                        tables = JsonUtil.getGson().fromJson(tablesJson, tableListType.getType()) as MutableList<SdkRestaurantTable?>
                    }

                    val nums: Int = if (tables != null) tables.size else 0
                    if (nums == 1) {
                        markNoTv!!.text = tables!!.get(0)!!.tableFullName
                        markNoTv.visibility = View.VISIBLE
                    } else if (!mark.isNullOrEmpty() && !(IndustryChecks.isModeThreeOrEight())) {
                        markNoTv!!.text = mark
                        markNoTv.visibility = View.VISIBLE
                    } else {
                        markNoTv!!.text = ""
                        markNoTv.visibility = View.GONE
                    }
                } else if (!mark.isNullOrEmpty() && !(IndustryChecks.isModeThreeOrEight())) {
                    markNoTv!!.text = mark
                    markNoTv.visibility = View.VISIBLE
                } else {
                    markNoTv!!.text = ""
                    markNoTv.visibility = View.GONE
                }

                // The totalAmount column is read as text into a BigDecimal; a null or non-numeric
                // value throws.
                amountTv!!.text = DeviceUtil.currencySymbol + AmountUtils.formatAmount(
                    BigDecimal(
                        cursor.getString(
                            cursor.getColumnIndex(
                                "totalAmount"
                            )
                        )
                    )
                )
                this.updateFlags(cursor)
            }

            private fun updateFlags(cursor: Cursor) {
                // Refund values 1 and 3 show the refund flag, and reversed 1 shows the reversed
                // flag.
                val status = cursor.getInt(cursor.getColumnIndex("refund"))
                if (status == 1 || status == 3) {
                    flagTv!!.visibility = View.VISIBLE
                } else {
                    flagTv!!.visibility = View.GONE
                }
                val reversed = cursor.getInt(cursor.getColumnIndex("reversed"))
                if (reversed == 1) {
                    flagTv2!!.visibility = View.VISIBLE
                } else {
                    flagTv2!!.visibility = View.GONE
                }
                val ticketUid = cursor.getLong(cursor.getColumnIndex("_id"))
                // a status kept in the map takes precedence over the stored one
                val sentState: Int = (if (ticketStatusMap?.get(ticketUid) == null) cursor.getInt(
                    cursor.getColumnIndex(
                        "sentState"
                    )
                )
                else ticketStatusMap!!.get(ticketUid))!!
                // Status 15 shows flagTv3 and hides notUploadedTv; 0, 2 and 4 hide
                // both; any other value shows notUploadedTv.
                if (sentState == 15) {
                    notUploadedTv!!.visibility = View.GONE
                    flagTv3!!.visibility = View.VISIBLE
                } else if (sentState == 0 || sentState == 2 || sentState == 4) {
                    notUploadedTv!!.visibility = View.GONE
                    flagTv3!!.visibility = View.GONE
                } else {
                    notUploadedTv!!.visibility = View.VISIBLE
                    flagTv3!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 订单商品适配器
     */
    inner class OrderListAdapter : BaseAdapter() {
        private var items: List<SdkTicketItem>
        private val refundTicketItemMap: LongSparseArray<BigDecimal>


        override fun getCount(): Int {
            Logger2.debug("ProductAdapter getCount = " + items.size)
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var productHolder: ProductHolder? = null
            var view = convertView
            if (view == null) {
                view = View.inflate(
                    parent.context,
                    R.layout.adapter_customer_history_product_new,
                    null
                )
            }

            val tag: Any? = view!!.tag
            if (tag is ProductHolder) {
                productHolder = view.getTag() as ProductHolder
            }
            if (productHolder == null) {
                productHolder = ProductHolder(view)
            }
            val item: SdkTicketItem = items[position]
            Logger2.debug("ProductAdapter item = " + item)

            // A recycled holder is bound again only when it shows a different item.
            if (productHolder.boundItem == null || productHolder.boundItem != item) {
                productHolder.bind(item, position)
                view.tag = productHolder
            }
            return view
        }

        private inner class ProductHolder(private val rootView: View) {
            /**
             * 当前绑定的数据，用于判断是否需要重新绑定
             */
            var boundItem: SdkTicketItem? = null
                private set

            fun bind(item: SdkTicketItem, position: Int) {
                val sdkProduct = item.sdkProduct

                if (sdkProduct != null) {
                    (rootView.findViewById<View?>(ViewIds.name_tv) as TextView).setText(
                        SellingManager.productDisplayLabel(sdkProduct)
                    )
                } else {
                    (rootView.findViewById<View?>(ViewIds.name_tv) as TextView).setText(item.name)
                }

                (rootView.findViewById<View?>(ViewIds.num_tv) as TextView).setText((position + 1).toString() + "")

                val sb = StringBuilder(32)
                val saleGuiders = item.sdkSaleGuiders
                // Sale guiders with a non-zero uid are listed, or else the item's guiders; the
                // trailing comma is removed.
                if (saleGuiders != null && !saleGuiders.isEmpty()) {
                    for (guider in saleGuiders) {
                        if (guider!!.guiderUid != 0L) {
                            sb.append(guider.guiderName)
                            sb.append(",")
                        }
                    }
                } else {
                    val guiders = item.sdkGuiders
                    if (guiders != null && !guiders.isEmpty()) {
                        for (guider in guiders) {
                            if (guider!!.uid != 0L) {
                                sb.append(guider.name)
                                sb.append(",")
                            }
                        }
                    }
                }

                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                (rootView.findViewById<View?>(ViewIds.item_guider_tv) as TextView).setText(
                    sb.toString()
                )

                (rootView.findViewById<View?>(R.id.qty_tv) as TextView).setText(
                    item.formatItemQty()
                )

                val refundQtyTv =
                    rootView.findViewById<View?>(R.id.refund_qty_tv) as TextView
                // The refunded quantity is looked up by item uid, then by product uid, matching
                // how init keys it.
                if (refundTicketItemMap[item.uid] == null && refundTicketItemMap[item.sdkProduct.uid] == null) {
                    refundQtyTv.text = ""
                    refundQtyTv.visibility = View.GONE
                } else {
                    val refundQty =
                        refundTicketItemMap[item.uid] ?: refundTicketItemMap[item.sdkProduct.uid]
                    refundQtyTv.text =
                        getString(R.string.refund_str) + sdkProduct.formatQty(refundQty)
                    refundQtyTv.visibility = View.VISIBLE
                }

                (rootView.findViewById<View?>(ViewIds.price_tv) as TextView).setText(
                    AmountUtils.formatAmount(item.sellPrice)
                )

                (rootView.findViewById<View?>(ViewIds.subtotal_tv) as TextView).setText(
                    AmountUtils.formatAmount(item.totalAmount)
                )

                TicketTagHelper.fillTags(
                    rootView.findViewById<PredicateLayout>(ViewIds.tag_pl),
                    this@HistoryOrderActivityNew,
                    item
                )

                // 保存绑定的数据
                boundItem = item
            }
        }

        init {
            // The first ticket in tickets is taken as the sale whose items are listed; it must
            // exist in ticketItems, otherwise the non-null assertion throws while the adapter is
            // being built.
            this.items = ticketItems!![tickets!![0].sdkTicket.uid]!!
            refundTicketItemMap = LongSparseArray(this.items.size)
            // the first ticket is the sale itself; the ones after it are its refunds
            var ff = false
            for (ticket in this@HistoryOrderActivityNew.tickets!!) {
                if (ff) {
                    val items = this@HistoryOrderActivityNew.ticketItems!![ticket.sdkTicket.uid]
                    if (items != null) {
                        for (item in items) {
                            // Refund items linked to a sale item count under its uid, others under
                            // their product uid; quantities add up, so two refunds of 1 each of
                            // the same item show 2.
                            var itemUid = item.originalTicketItemUid
                            if (item.originalTicketItemUid == 0L) {
                                itemUid = item.sdkProduct.uid
                            }
                            if (this.refundTicketItemMap[itemUid] == null) {
                                refundTicketItemMap.put(itemUid, item.quantity)
                            } else {
                                val old: BigDecimal? = this.refundTicketItemMap[itemUid]
                                val total = old!!.add(item.quantity)
                                refundTicketItemMap.put(itemUid, total)
                            }
                        }
                    }
                }
                ff = true
            }
        }
    }

    /** Finishes a refund the device reported as failed (confirm) or retries it (result). */
    inner class ReverseConfirmListener : BaseDialogFragment.DialogCallback {
        override fun onCancelled() {}

        /**
         * Marks the remark as manually confirmed, runs reverseTicket and closes the screen with
         * REQUEST_CODE_REVERSE without waiting for its result.
         */
        override fun onConfirmed() {
            val ticket = tickets!![0]
            ticket.remark = if (ticket.remark == null) "人工确认" else ticket.remark + "， 人工确认"
            reverseTicket(finishOnSuccess)
            setResult(REQUEST_CODE_REVERSE)
            finish()
        }

        override fun onResult(data: Intent?) {
            // Clearing payStarted lets reverseTicket launch the equipment reverse again.
            payStarted = false
            reverseTicket(finishOnSuccess)
        }
    }

    /** The failed notification's warning only closes. */
    inner class NotifyErrorListener : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {}

        override fun onCancelled() {}

        override fun onConfirmed() {}
    }

    /** Reply of the e-invoice void upload; the reverse goes on after either outcome. */
    inner class CancelInvoiceCallback(private val reuse: Boolean) : invoice3.InvoiceHttpClient.Callback2 {
        override fun success(`object`: Any?) {
            runOnUiThread {
                dismissLoading()
                // The reply is a TaiwanReplyResult.Reply, and its message is shown before the
                // reverse goes on.
                showToast((`object` as TaiwanReplyResult.Reply).message)
                reverseTicket(reuse)
            }
        }

        override fun failed(e: Exception?) {
            runOnUiThread {
                dismissLoading()
                showToast(if (TextUtils.isEmpty(e?.message)) "作廢失敗" else e!!.message)
                reverseTicket(reuse)
            }
        }
    }

    /** Reply of the invoice void request; the reverse goes on after either outcome. */
    inner class RefundInvoiceCallback(private val reuse: Boolean) : invoice.InvoiceHttpClient.Callback2 {
        override fun success(data: Any?) {
            runOnUiThread {
                dismissLoading()
                reverseTicket(reuse)
            }
        }

        override fun failed(e: Exception?) {
            runOnUiThread {
                dismissLoading()
                showToast(if (TextUtils.isEmpty(e?.message)) "作廢失敗" else e!!.message)
                reverseTicket(reuse)
            }
        }
    }

    /** The view with this id in the activity layout. */
    fun findCachedViewById(id: Int): View = findViewById(id)
}

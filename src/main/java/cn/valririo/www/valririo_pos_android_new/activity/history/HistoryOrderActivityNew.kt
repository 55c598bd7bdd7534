package cn.valririo.www.valririo_pos_android_new.activity.history

import android.database.Cursor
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
import app.config.AppSettings
import app.config.RamStatic
import app.db.StringPair
import db.TicketDao
import db.TicketItemDao
import app.db.WanYouSyncDataTable
import invoice3.InvoiceUploader
import logging.Logger2
import app.log.AppLogger
import app.log.PrinterManager
import app.adyen.PaymentEquipmentLauncher
import paymethod.PayMethodHelper
import printer.CouponPayHelper
import app.order2.ReceiptPrinter
import res.ViewIds
import app.selling.CheckoutTicket
import app.selling.SellingManager
import sync.WanYouOrderExecutor
import taxinvoice.TaxInvoiceHelper

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {

    private var cursor: Cursor? = null
    private var tickets: MutableList<Ticket>? = null
    private var ticketItems: HashMap<Long, List<SdkTicketItem>>? = null
    private var adapter: OrderCursorAdapter? = null
    private var ticketAdapter: OrderListAdapter? = null
    private var hasDeferredPay = false
    private var customer: SdkCustomer? = null
    private var cashier: SdkCashier? = null
    private var productOrder: ProductOrderAndItems? = null
    private var orderNo: String? = null
    private var outerCoupons: List<UseJalsaLio>? = null
    private var selectedView: View? = null
    private var keyword: String? = null
    private var ticketUids: List<Long>? = null
    private var restaurantTable: SdkRestaurantTable? = null
    private var mergeTicketId = 0L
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
    private val ticketDao = TicketDao.getInstance()
    private val ticketItemDao = TicketItemDao.getInstance()
    private var autoRefresh = true
    private var selectedPosition = -1
    private val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onHistoryItemClick(this, parent, view, position, id)
    }
    private var isClickActive = true

    private fun printTicket() {
        val ticket = tickets!![0]
        // Printer type 2 prints an invoice; every other type sends receipt strings to the shared
        // printer manager.
        if (AppSettings.printerType == 2) {
            ReceiptPrinter.printInvoice(ticket)
        } else {
            val printer = PrinterManager.getInstance()
            printer.print(ReceiptPrintStrings(ticket))
        }
    }

    private fun syncReverseToWanYou(syncData: WanYouSyncData, sdkTicket: SdkTicket) {
        val wanYouSyncData = WanYouTicketSyncData()
        // Type "2" is the value this request sends for a reverse; the amounts come from the ticket
        // being reversed.
        wanYouSyncData.type = "2"
        wanYouSyncData.orderId = sdkTicket.uid.toString()
        wanYouSyncData.shopNo = AppSettings.wanYouConfig.shopNo
        wanYouSyncData.tradeAmount = AmountUtils.formatAmount(sdkTicket.totalOriginalMoneyWithTax)
        wanYouSyncData.payType = syncData.wanYouPayType
        wanYouSyncData.payAmount = AmountUtils.formatAmount(sdkTicket.totalAmount)
        wanYouSyncData.tradeTime = DateUtil.getNowDateTime()

        val custCardNo = syncData.wanYouCustCardNo
        // The customer block is attached only when a card number is present, so anonymous sales
        // send no custInfo.
        if (!custCardNo.isNullOrEmpty()) {
            val custInfo = WanYouTicketSyncData.CustInfo()
            custInfo.custCardNo = syncData.wanYouCustCardNo
            wanYouSyncData.custInfo = custInfo
        }

        val orderDetails = ArrayList<WanYouTicketSyncData.TradeDetail>()
        wanYouSyncData.details = orderDetails
        // Fails with a null-pointer exception when no items were loaded for this ticket uid; the
        // items come from the last history click.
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
            if (baseUnit != null) {
                tradeDetail.unit = baseUnit.getSyncProductUnit().name
            }
            // Unit price is the line total divided by quantity with scale 9 and rounding mode 6,
            // which is BigDecimal half-even; for example, a total of 10 over a quantity of 3 gives
            // 3.333333333 before formatting. A zero quantity throws ArithmeticException here.
            tradeDetail.price = AmountUtils.formatAmount(
                item.totalAmount.divide(item.quantity, 9, 6)
            )
            tradeDetail.total = AmountUtils.formatAmount(item.totalAmount)
            orderDetails.add(tradeDetail)
            index++
        }

        val reverseJson = JsonUtil.getInstance().toJson(wanYouSyncData)
        Logger2.log("reverseBody---->$reverseJson")

        // The reverse record gets a fresh uid but keeps the sale's ticketUid, so it can be linked
        // to the original sale. It is written to the table before it is enqueued, so the record
        // exists even if the executor fails to send it.
        val reverseSyncData = WanYouSyncData()
        reverseSyncData.uid = AmountUtils.generateLongId()
        reverseSyncData.ticketUid = syncData.ticketUid
        reverseSyncData.createdDatetime = DateUtil.getNowDateTime()
        reverseSyncData.reverseJson = reverseJson
        reverseSyncData.sentState = 4

        WanYouSyncDataTable.getInstance().insertData(reverseSyncData)
        WanYouOrderExecutor.getInstance().enqueue(reverseSyncData)
    }

    private fun isInvoiceablePayMethod(payMethodCode: Int): Boolean {
        // True when the code is in RamStatic.excludedCodes or is a linked pay code, so either rule
        // alone is enough.
        return RamStatic.excludedCodes.contains(payMethodCode) || PayMethodHelper.isLinkedPayCode(payMethodCode)
    }

    private fun hasInvoiceablePayment(payments: List<SdkTicketPayment>): Boolean {
        for (payment in payments) {
            // Returns at the first matching payment; an empty list gives false.
            if (RamStatic.excludedCodes.contains(payment.payMethodCode) || PayMethodHelper.isTicketPaymentLinked(payment)) {
                return true
            }
        }
        return false
    }

    private fun hasCertainPayment(): Boolean {
        for (payment in tickets!![0].sdkTicketpayments) {
            // Each pay method code is narrowed to Int before the PAX link check; a single matching
            // payment is enough.
            if (PayMethodHelper.hasPaxPosLinkCode((payment.payMethodCode as Number).toInt())) {
                return true
            }
        }
        return false
    }

    private fun prepareTicketForPrint() {
        val ticket = tickets!![0]
        ticket.sendWord = productOrder?.sendWord
        val itemList = ticketItems!![ticket.sdkTicket.uid]!!
        // A printerType above zero prints the full item list through ReceiptPrinter. Otherwise the
        // items are converted to Product first, because CouponPayHelper takes products.
        if (AppSettings.printerType > 0) {
            ReceiptPrinter.printTicketLabel(ticket, itemList.toMutableList(), true)
        } else {
            val products = ArrayList<Product>(itemList.size)
            for (item in itemList) {
                products.add(SellingManager.ticketItemToProduct(item))
            }
            CouponPayHelper.printTicketLabel(ticket, products, 8)
        }
    }

    private fun sendRefreshEvent() {
        if (IndustryChecks.isXModeSix()) {
            val event = RefreshEvent()
            event.type = 54
            BusProvider.getInstance().post(event)
        }
    }

    private fun showFinishDialog(message: String, activity: HistoryOrderActivityNew) {
        val dialog = WarningDialogFragment.withMessage(message)
        dialog.setCancelText(activity.getString(R.string.finish_reverse_product))
        dialog.setOkText(activity.getString(R.string.continue_reverse_product))
        dialog.setListener(activity.ReverseConfirmListener())
        dialog.showInActivity(activity.hostActivity)
    }

    private fun refreshAfterReverse(activity: HistoryOrderActivityNew) {
        activity.pasteFromClipboard()
    }

    private fun queryByInputText(activity: HistoryOrderActivityNew) {
        val inputText = (activity.findCachedViewById(ViewIds.input_et) as EditText).text.toString()
        activity.queryByInput(inputText)
    }

    private fun onHistoryItemClick(
        activity: HistoryOrderActivityNew,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // While isReversing is set, clicks return before anything is logged or changed, so the
        // selection and ticket lists cannot be swapped in the middle of a reverse checkout.
        if (activity.isReversing) {
            AppLogger.getInstance().log("反结账过程中点击历史单据，不响应")
            return
        }
        Logger2.log("onItemClickListener position = $position")
        AppLogger.getInstance().logWithTag(activity.actionTag, " onItemClickListener position = $position")
        val count = activity.cursor!!.count
        // The cursor count guards the position; an empty list or a position past the end leaves
        // the current selection and detail untouched.
        if (count <= 0 || position >= count) return

        activity.selectedPosition = position
        activity.adapter!!.setSelectedPosition(position)

        activity.tickets = activity.ticketDao.queryTickets(
            "sellTicketUid=?", arrayOf(id.toString())
        )
        val anchorTickets = activity.ticketDao.queryTickets(
            "uid=?", arrayOf(id.toString())
        )
        // The tickets whose sellTicketUid equals the clicked id are queried first, then the ticket
        // whose own uid is the id is inserted at index 0, so tickets[0] is the clicked ticket and
        // later entries reference it; printTicket, copyInvoice and hasCertainPayment all read
        // tickets[0]. If the uid query returns nothing, index 0 holds the first referencing
        // ticket, or the list stays empty.
        activity.tickets!!.addAll(0, anchorTickets)

        // The map is rebuilt on every click, keyed by ticket uid, so it holds items only for the
        // tickets of the current selection; later lookups with !! throw if a uid is absent.
        activity.ticketItems = HashMap(2)
        for (ticket in activity.tickets!!) {
            val ticketUid = ticket.sdkTicket.uid
            val items = activity.ticketItemDao.searchItems(
                "ticketUid=?", arrayOf(ticketUid.toString())
            )
            Logger2.log("detailTicketItems.size = ${items.size}")
            activity.ticketItems!![ticketUid] = items
        }

        activity.refreshTicketDetail()
        // The pending flags are cleared only after refreshTicketDetail, so the detail view is
        // redrawn while the previous ticket's flags are still set.
        activity.couponCancelDone = false
        activity.isPayPending = false
        activity.isPrintPending = false
        activity.isFilterActive = false
    }

    private fun onNotifyInformation(activity: HistoryOrderActivityNew, event: NotifyInformation) {
        activity.hideLoading()
        if (event.notifyType != NotifyType.NOTIFY_ACTION) return
        val callbackData = event.callbackData
        // Notifications for another screen's action tag are ignored; hideLoading has already run
        // for every notification, so the spinner clears either way.
        if (activity.actionTag != callbackData.actionTag) return

        // A non-zero code shows a one-button warning and stops, so the finish path below runs only
        // on success.
        if (event.code != 0) {
            val dialog = WarningDialogFragment.withMessage(event.msg)
            dialog.setHideCancel(true)
            dialog.showInActivity(activity)
            dialog.setListener(activity.NotifyErrorListener())
            return
        }

        // On success of action 2009, the screen returns result -1 (0xffffffff as Int, the value of
        // RESULT_OK) and closes.
        if (callbackData.actionType == 2009) {
            activity.setResult(0xffffffff.toInt())
            activity.finish()
        }
    }

    private fun onTicketUploadEvent2(activity: HistoryOrderActivityNew, event: TicketUploadEvent) {
        activity.adapter?.setTicketStatusMap(event.ticketStatusMap)
    }

    private fun checkReversePermission() {
        // A cashier who holds this permission goes straight to copyInvoice. Otherwise the auth
        // dialog opens, and a successful verification runs clearPendingState instead of the copy.
        if (cashier!!.hasAuth(1369619075620792870L)) {
            copyInvoice()
        } else {
            val authDialog = AuthDialogFragment.newInstance(1369619075620792870L)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(authCashier: SdkCashier) {
                    clearPendingState()
                }

                override fun onCancel() {
                    authDialog.dismiss()
                }
            })
            authDialog.showInActivity(this)
        }
    }

    private fun copyInvoice() {
        if (InvoiceService.isFjValririo()) {
            showLoadingMessage("Tax copying")
            val selectedTicket = tickets!![0]
            val ticketUid = tickets!![0].sdkTicket.uid
            // Refund states 1 and 3 are both sent as refunds to the reprint call.
            val isRefund = selectedTicket.getSdkTicket().refund == 1 ||
                selectedTicket.getSdkTicket().refund == 3
            InvoiceService.reprintInvoice(
                selectedTicket, ticketItems!![ticketUid], isRefund,
                object : VSDCApiProxy.ProxyCallback {
                    override fun failed(e: Exception) {
                        // Callbacks may arrive off the main thread, so the UI work is posted to
                        // it. Both outcomes hide the loading state and refresh the list.
                        runOnUiThread {
                            hideLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                showToast("Invoice copy fail!")
                            } else {
                                showToast(e.message)
                            }
                            refreshTicketList()
                        }
                    }

                    override fun success(retMsg: Any) {
                        runOnUiThread {
                            hideLoading()
                            val response = retMsg as VSDCApiProxy.InvoiceBodyResponse
                            // Only a Messages value of exactly "Success" counts. The journal and
                            // verification URL are then stored on the selected ticket as its extra
                            // print info.
                            if ("Success" == response.Messages) {
                                showToast("Invoice copy successful!")
                                val info = StringPair()
                                info.setFirst(response.Journal)
                                info.setSecond(response.VerificationUrl)
                                selectedTicket.setTicketExtPrintInfo(info)
                            } else {
                                showToast("Invoice copy  fail!")
                            }
                            refreshTicketList()
                        }
                    }
                }
            )
        } else {
            printTicket2()
        }
    }

    private fun confirmReversal(
        selectedTicket: Ticket,
        activity: HistoryOrderActivityNew,
        reverse: Boolean
    ) {
        InvoiceUploader.cancelInvoice(selectedTicket, activity.CancelInvoiceCallback(reverse))
    }

    private fun confirmRefund(
        selectedTicket: Ticket,
        activity: HistoryOrderActivityNew,
        reverse: Boolean
    ) {
        TaxInvoiceHelper.cancelInvoice(selectedTicket, activity.RefundInvoiceCallback(reverse))
    }

    private fun showRePrintOptions(selectedTicket: Ticket) {
        val hasInvoice = CheckoutTicket.isInvoiceEnabled(selectedTicket.getOrderSource())
        // The invoice option is offered only for a ticket that is not refunded, not reversed, and
        // from an order source with invoices enabled.
        val showInvoice = selectedTicket.getSdkTicket().refund == 0 &&
            selectedTicket.getSdkTicket().reversed == 0 && hasInvoice
        val dialog = PopReceiptRePrintSelectNew.newInstance(showInvoice, 4)
        dialog.showInActivity(this)
        dialog.setListener(object : PopReceiptRePrintSelectNew.OnRePrintTypeListener {
            override fun onTypeSelected(option: Int) {
                when (option) {
                    0 -> refreshPrintStatus()

                    1 -> if (!isPaymentCancelled()) {
                        submitPendingPrint()
                    }

                    2 -> showPendingOrders()

                    // Every payment with a PAX link code starts its own reprint, so a ticket with
                    // split terminal payments triggers several reprints.
                    3 -> for (payment in selectedTicket.sdkTicketpayments) {
                        val payCode = payment.payMethodCode
                        if (PayMethodHelper.hasPaxPosLinkCode(payCode)) {
                            PaymentEquipmentLauncher.startReprint(
                                this@HistoryOrderActivityNew,
                                selectedTicket.getSdkTicket().sn,
                                selectedTicket.getSdkTicket().uid,
                                payment.amount,
                                payCode
                            )
                        }
                    }

                    4 -> {
                        val items = ticketItems!![selectedTicket
                            .getSdkTicket()
                            .uid]!!
                        val products = ArrayList<Product>()
                        for (item in items) {
                            val product = SellingManager.ticketItemToProduct(item)
                            if (StringUtil2.isNotEmpty(item.selfServiceOrderExtData)) {
                                // Item extension data is parsed only when it is non-empty; the
                                // other items print as plain products.
                                val extData = JsonUtil.getInstance().fromJson<SelfserviceExtData>(
                                    item.selfServiceOrderExtData,
                                    object : TypeToken<SelfserviceExtData>() {}.type
                                )
                                // The hotpot-base flag is set only when the product name does not
                                // already contain the hotpot type, so the type is not added twice
                                // on the kitchen ticket.
                                if (extData.isHotpotBaseProduct &&
                                    !product.sdkProduct.name.contains(extData.hotpotType)
                                ) {
                                    product.setIsHotpotBase(true)
                                    product.setHotpotType(extData.hotpotType)
                                }
                            }
                            products.add(product)
                        }
                        if (AppSettings.printerType > 0) {
                            ReceiptPrinter.printKitchenFromProducts(selectedTicket, products)
                        } else {
                            CouponPayHelper.printKitchenFromProducts(selectedTicket, products)
                        }
                    }
                }
            }
        })
    }

    companion object {
        val REQUEST_CODE_AUTH = 6012
        private val REQUEST_CODE_PRINT = 1110
        private val REQUEST_CODE_REVERSE = 1111
    }

    private val reverseOperateType = 1
}

package cn.valririo.www.valririo_pos_android_new.activity.history

import adyen.AdyenRequests
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.jalsazo.CustomerApi
import app.jalsazo.OrderApi
import app.jalsazo.RefundRequests
import app.callback.ResultCallback
import cn.valririo.www.fjInvoice.InvoiceService
import cn.valririo.www.fjInvoice.VSDCApiProxy
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult
import cn.valririo.www.mo.HistoryOrderQuery
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelResponse
import cn.valririo.www.mo.jalsaLio.UseJalsaLio
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.WanYouSyncData
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import config.AppConfig
import app.config.RamStatic
import coupon.cancelOuterCoupons
import coupon.cancelTuangouCoupon
import app.db.StringPair
import db.TicketDao
import app.db.WanYouSyncDataTable
import debug.DebugLog
import app.net.ExecutorPools
import app.response.EvmeFenUtils
import invoice2.InvoiceManager
import invoice2.MyInvoisClient
import app.log.AppLogger
import settings.PosSettings
import java.math.BigDecimal

/**
 * History screen that lists stored tickets and drives reversal of the selected one, including
 * tax-invoice voiding and online refunds, before the local reverse step.
 */
class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {

    private var cursor: Cursor? = null
    private var tickets: MutableList<Ticket>? = null
    private var ticketItems: HashMap<Long, MutableList<SdkTicketItem>>? = null
    private var adapter: OrderCursorAdapter? = null
    private var hasDeferredPay = false
    private var customer: SdkCustomer? = null
    private var cashier: SdkCashier? = null
    private var productOrder: ProductOrderAndItems? = null
    private var reverseRemark: String? = null
    private var outerCoupons: MutableList<UseJalsaLio>? = null
    private var footerView: View? = null
    private var billRemark: String? = null
    private var ticketUids: MutableList<Long>? = null
    private var historyOrderQuery: HistoryOrderQuery? = null
    private var customerSearched = false
    private var finishOnSuccess = false
    private var payPending = false
    private var pointCancelFailed = false

    private val ticketDao = TicketDao.getInstance()

    companion object {
        var pendingCountLimit = 0
            private set
    }

    private lateinit var itemClickListener: AdapterView.OnItemClickListener

    /**
     * Returns true only when reverseTicket2 ran synchronously and returned true; every async
     * branch returns false and calls reverseTicket2 itself from its callback.
     */
    fun preReverseTicket3(reuse: Boolean): Boolean {
        AppLogger.getInstance().info(tag, "preReverseTicket()")
        // Always works on the first ticket in tickets; callers must have loaded at least one
        // ticket or this throws.
        val selectedTicket = tickets!![0]
        val ticketExt = selectedTicket.ticketExt

        when {
            InvoiceService.isFjValririo() -> {
                showLoadingMessage("Tax refund")
                InvoiceService.uploadRefundInvoice(
                    selectedTicket,
                    ticketItems!![tickets!![0].sdkTicket.uid],
                    object : VSDCApiProxy.ProxyCallback {
                        // Callbacks may arrive off the main thread, so UI work is marshalled with
                        // runOnUiThread.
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
                            // Only the exact "Success" message stores the journal and verification
                            // URL as print info; any other message still proceeds to the local
                            // reverse.
                            if ("Success" == bodyResponse.Messages) {
                                activity.showToast("Tax refund successful!")
                                selectedTicket.ticketExtPrintInfo = StringPair().apply {
                                    setFirst(bodyResponse.Journal)
                                    setSecond(bodyResponse.VerificationUrl)
                                }
                            } else {
                                activity.showToast("Tax refund fail!")
                            }
                            // The local reverse runs whether or not the tax refund succeeded, so a
                            // tax failure never blocks the reversal.
                            activity.reverseTicket2(reuse)
                        }

                        private fun onFailure(activity: HistoryOrderActivityNew, e: Exception, reuse: Boolean) {
                            activity.dismissLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                activity.showToast("Tax refund fail!")
                            } else {
                                activity.showToast(e.message)
                            }
                            // Failure also falls through to reverseTicket2, matching the success
                            // path.
                            activity.reverseTicket2(reuse)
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
                            // The unchecked cast throws if the callback delivers anything other
                            // than MyrInvoiceCancelResponse, including null.
                            if ("Cancelled" == (retMsg as MyrInvoiceCancelResponse).status) {
                                activity.showToast("Tax refund successful!")
                            } else {
                                activity.showToast("Tax refund fail!")
                            }
                            activity.reverseTicket2(reuse)
                        }

                        private fun onFailure(activity: HistoryOrderActivityNew, e: Exception, reuse: Boolean) {
                            activity.dismissLoading()
                            if (TextUtils.isEmpty(e.message)) {
                                activity.showToast("Tax refund fail!")
                            } else {
                                activity.showToast(e.message)
                            }
                            activity.reverseTicket2(reuse)
                        }
                    },
                )
                return false
            }

            // The void upload runs on a background executor; confirmReversal receives the activity
            // and is responsible for continuing the reverse.
            ticketExt != null && ticketExt.twInvoiceNo != null && ticketExt.isTwInvoiceUploadSuccess == 1 -> {
                showLoadingMessage("上傳作廢發票...")
                ExecutorPools.getBoundedExecutor().execute {
                    confirmReversal(selectedTicket, this@HistoryOrderActivityNew, reuse)
                }
                return false
            }

            // The first matching sync row is used; the count check above guarantees index 0
            // exists.
            AppConfig.appType == "Wanyouhaima" &&
                WanYouSyncDataTable.getInstance().countByTicketUid(selectedTicket.sdkTicket.uid) > 0 -> {
                val pendingSync = WanYouSyncDataTable.getInstance()
                    .queryData("ticketUid=?", arrayOf("${selectedTicket.sdkTicket.uid}"))[0] as WanYouSyncData
                syncReverseToWanYou(pendingSync, selectedTicket.sdkTicket)
                // Unlike the invoice branches, this path reverses immediately and returns its
                // result.
                return reverseTicket2(reuse)
            }

            // Checked after the Wanyouhaima branch, so a ticket matching both is handled by that
            // branch and never reaches confirmRefund.
            ticketExt != null && ticketExt.miRleInvoiceNo != null && ticketExt.isTwInvoiceUploadSuccess == 1 -> {
                showLoadingMessage("上傳作廢發票...")
                ExecutorPools.getBoundedExecutor().execute {
                    confirmRefund(selectedTicket, this@HistoryOrderActivityNew, reuse)
                }
                return false
            }

            else -> return reverseTicket2(reuse)
        }
    }

    protected fun setupOrderList() {
        clearDetailViews()
        adapter = OrderCursorAdapter(this, cursor!!, true)
        findViewById<ListView>(R.id.order_lv).adapter = adapter
        findViewById<ListView>(R.id.order_lv).onItemClickListener = itemClickListener

        // The cursor's current position is read for the id, so it must already sit on the first
        // row when the count is positive.
        if (cursor!!.count > 0) {
            // Select the first order once the list has been laid out
            AppLogger.getInstance().info(tag, "performItemClick 第一单")
            ClickGuard.reset()
            val id = cursor!!.getLong(cursor!!.getColumnIndex("_id"))
            // The 50 ms delay lets the list lay out before the first row is selected.
            findViewById<ListView>(R.id.order_lv).postDelayed({ onRowClickUi(this, id) }, 50L)
        }
    }

    /**
     * Returns true when an async step was started and the caller must wait; false means the caller
     * should continue with the local reverse.
     */
    fun reverseTicketOnline2(): Boolean {
        AppLogger.getInstance().info(tag, "reverseTicketOnline()")
        val selectTicket = tickets!![0]
        val coupons = outerCoupons
        // Coupons with state 2 are excluded when deciding whether to cancel, but the full list is
        // passed to cancelOuterCoupons.
        if (!coupons.isNullOrEmpty()) {
            val validCoupons = mutableListOf<UseJalsaLio>()
            for (coupon in outerCoupons!!) {
                if (coupon.state != 2) {
                    validCoupons.add(coupon)
                }
            }
            if (ListUtil.hasItems(validCoupons)) {
                cancelOuterCoupons(this, selectTicket.sdkTicket.uid, outerCoupons!!)
                showLoading()
                return true
            }
        }

        if (cancelTuangouCoupon(this, selectTicket)) {
            return true
        }

        customer = selectTicket.sdkTicket.sdkCustomer
        // A zero-amount ticket without a real customer has nothing to refund online.
        if (selectTicket.sdkTicket.totalAmount.compareTo(BigDecimal.ZERO) == 0 &&
            (customer == null || customer!!.uid == 0L)
        ) {
            return false
        }

        // The customer is fetched once; customerSearched is expected to be set when the response
        // arrives so the next call skips this step.
        if (customer != null && customer!!.uid != 0L && !customerSearched) {
            showLoading()
            val requestTag = tag + "searchCustomers"
            CustomerApi.queryCustomerByUidSync("${customer!!.uid}", requestTag)
            addRequestTag(requestTag)
            return true
        }

        if (isWxpayMiniApp()) {
            showLoading()
            val payments = selectTicket.sdkTicketpayments
            var amount = productOrder!!.totalAmount
            // With split payments only the Wxpay share is refunded; with one payment or no Wxpay
            // entry the whole order amount is used.
            if (payments.size >= 2) {
                for (ticketPayment in payments) {
                    if (ticketPayment.name == "Wxpay") {
                        amount = ticketPayment.amount
                        break
                    }
                }
            }
            OrderApi.refundWebOrder(
                RamStatic.session.loginCashier.uid,
                productOrder!!.orderNo,
                amount,
                34,
                "${tag}web_order_refund",
            )
            addRequestTag("${tag}web_order_refund")
            return true
        }

        if (isPlatformOrder() || isYushouOrder()) {
            showLoading()
            val requestTag = tag + "orderService/orderRefund"
            RefundRequests.refundOrder(productOrder!!.orderNo, requestTag)
            addRequestTag(requestTag)
            return true
        }

        if (reverseAppointment2(selectTicket)) {
            return true
        }

        val payments = selectTicket.sdkTicketpayments
        // Defaults to the first payment; with several, the first one that is online-type or
        // carries an Adyen retry or UnionPay error code wins.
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
        // For payType 2 the order's web order number is used, falling back to its order number
        // when absent.
        if (productOrder?.payType != null && productOrder!!.payType == 2) {
            webOrderNo = productOrder!!.webOrderNo
            if (webOrderNo == null) {
                webOrderNo = productOrder!!.orderNo
            }
        }

        return reverseOnline2(onlinePayment, webOrderNo, selectTicket, tag)
    }

    override fun delayInit2(): Boolean {
        AppLogger.getInstance().info(tag, "delayInit()")
        val query = historyOrderQuery
        if (query != null) {
            searchByFilters(query.startDatetime, query.endDatetime, query.sentState)
        } else {
            searchByKeyword("")
            // Looks back 300000 ms, i.e. five minutes, for tickets counted by countTicketsInRange.
            val startTime = DateUtil.getTimeBeforeMillis(300000)
            val endTime = DateUtil.getNowDateTime()
            DebugLog.print("dev---->startTime = $startTime endTime= $endTime")
            val nProcess = TicketDao.getInstance().countTicketsInRange(startTime, endTime)
            if (nProcess > 0) {
                val msg = getString(R.string.find_exception_order, nProcess)
                WarningDialogFragment.withMessage(msg).apply {
                    setOkText(this@HistoryOrderActivityNew.getString(R.string.to_process))
                    setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(data: Intent?) {
                            // Reloads the list for the same five-minute window filtered by sent
                            // state 15.
                            searchByFilters(startTime, endTime, 15)
                        }

                        override fun onConfirmed() {}

                        override fun onCancelled() {}
                    })
                }.showInActivity(this)
            }
        }

        if (ticketUids == null) {
            // Loaded once per activity; later calls keep the cached list.
            ticketUids = ticketDao.getDepositTicketUids()
        }

        pointCancelFailed = false
        return super.delayInit2()
    }

    /**
     * reused is stored so reverseTicket2 can be called with it after an async refund returns
     * through onActivityResult.
     */
    fun reverseWithRemark(remark: String, reused: Boolean) {
        finishOnSuccess = reused
        reverseRemark = remark
        // Set before the checks start; a failed payment result or delayInit2 clears it again.
        pointCancelFailed = true
        showLoading()
        RefundRequests.checkCoupon(tickets!![0].sdkTicket.sn, object : ResultCallback {
            override fun success() {
                dismissLoading()
                // Falls back to the local reverse only when no online step was started.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.getInstance().info(tag, "onActivityResult requestCode = $requestCode resultCode = $resultCode")

        if (requestCode == 12357 && resultCode == Activity.RESULT_OK) {
            delayInit2()
            sendRefreshEvent()
            return
        }

        // Result of the payment screen; operation 16843 is a refund, 16848 a reprint
        if (requestCode == 16841) {
            // data is dereferenced without a check, so a result without an intent throws here.
            val payResult = data!!.getSerializableExtra("payResultData") as ThirdPayResult
            // A missing operation extra is treated as a refund.
            val operation = data.getIntExtra("operation", 16843)

            if (resultCode == Activity.RESULT_OK) {
                when (operation) {
                    16843 -> {
                        showToastRes(R.string.refund_success)
                        val refundUid = tickets!![0].sdkTicket.uid
                        val remark = payResult.title
                        if (StringUtil2.isNotEmpty(remark)) {
                            // Payment result titles are appended to an existing remark with a
                            // comma, e.g. "damaged" plus "card" gives "damaged,card".
                            reverseRemark = if (StringUtil2.isNotEmpty(reverseRemark)) "$reverseRemark,$remark" else remark
                        }
                        if (reverseRemark != null) {
                            tickets!![0].setReverRemark(reverseRemark)
                        }
                        reverseTicket2(finishOnSuccess)
                    }

                    16848 -> {
                        showToastRes(R.string.reprint_success)
                        checkReversePermission()
                    }

                    else -> {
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
                                // A count of 0 means the payment was confirmed; applyPaymentResult
                                // receives the prior payment if one was sent.
                                val oldPayment = data.getSerializableExtra("pay_type") as SdkTicketPayment?
                                applyPaymentResult(dbTicket, payResult, oldPayment)
                            }

                            else -> {
                                // Any other count is unconfirmed; only Landi ERP with query
                                // confirmation enabled offers forced completion.
                                if (AppConfig.appType == "landiERP" && PosSettings.isLandiQueryConfirm()) {
                                    showForceCompleteDialog(payResult)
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
                val failMessage = payResult.code
                // On centerm devices a failed refund shows the dialog after the list's next layout
                // pass rather than a toast, and leaves payPending and pointCancelFailed unchanged.
                if (operation == 16843 && AppConfig.appType == "centerm") {
                    findViewById<ListView>(R.id.order_lv).post { showFinishDialog(failMessage, this) }
                } else {
                    payPending = false
                    showToast(failMessage)
                    pointCancelFailed = false
                }
                // A failed reprint still re-checks reverse permission, as a successful one does.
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
}

package cn.valririo.www.valririo_pos_android_new.activity.history

import android.content.ClipboardManager
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.applyOrderInfo
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import config.AppConfig
import app.db.PaymentTable
import db.TicketDao
import app.db.TicketGratuityRuleDao
import db.TicketItemDao
import app.log.AppLogger
import message.MessageManager
import app.selling.SellingManager
import terminal.PayTerminal
import tracking.StayTimeTracker
import java.math.BigDecimal

class HistoryOrderActivityNew : BaseActivity(), android.view.View.OnClickListener {

    private val ticketDao = TicketDao.getInstance()
    private val ticketItemDao = TicketItemDao.getInstance()

    // ==================== 成员变量 ====================

    private var autoRefresh = true
    private var cursor: Cursor? = null
    private var tickets: List<Ticket>? = null
    private var ticketItems: HashMap<Long, List<SdkTicketItem>>? = null
    private var adapter: OrderCursorAdapter? = null
    private var customer: SdkCustomer? = null
    private var cashier: SdkCashier? = null
    private var productOrder: ProductOrderAndItems? = null
    private var anchorView: android.view.View? = null
    private var billRemark: String? = null
    private var ticketUids: List<Long>? = null
    private var mergeTicketId = 0L
    private var appointment: Appointment? = null
    private var forceCompleteType = 0
    private val reverseOperateType = 0

    companion object {
        fun getLimit(): Int = pendingcountLimit
    }

    // ==================== 查询方法 ====================

    /**
     * 关键字搜索，本地无结果且未合并单据时改为向服务器查询
     */
    private fun searchByKeyword(keyword: String, limitTime: Boolean = true) {
        showLoading()
        // The previous cursor is closed before it is replaced, so the adapter's old cursor is not
        // leaked. The same pattern is used by every search.
        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        cursor = ticketDao.queryPendingCursor(keyword, mergeTicketId.toLong(), limitTime)
        cursor!!.moveToFirst()
        setupOrderList()
        hideLoading()

        // The server is asked only when a non-empty keyword finds nothing locally and the list is
        // not in merge mode. The path is recorded in pendingRequests so the response can be
        // matched to this request.
        if (adapter!!.count == 0 && keyword.isNotEmpty() && mergeTicketId == 0L) {
            showLoading()
            MessageManager.queryTicketDetails(keyword, "pos/v1/ticket/queryTicketDetails")
            pendingRequests.add("pos/v1/ticket/queryTicketDetails")
        }
    }

    /**
     * 按时间和状态筛选，返回结果条数
     */
    private fun searchByFilters(startTime: String?, endTime: String?, sentState: Int?): Int {
        showLoading()
        val sqlStr = StringBuffer()
        val paramList = ArrayList<String>()

        if (startTime != null) {
            sqlStr.append("datetime>=?")
            paramList.add(startTime)
        }
        if (endTime != null) {
            // The AND joins only conditions that are already present, so any subset of the three
            // filters builds valid SQL. With all three null the selection is empty.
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
        AppLogger.instance.log(tag, " startSearchTicket sqlStr = $sqlStr")
        // A sentState of 15 is read through the summary query, and every other filter goes through
        // the plain ticket cursor.
        if (sentState != null && sentState == 15) {
            cursor = ticketDao.queryTicketSummaries(sqlStr.toString(), paramList.toTypedArray(), null)
        } else {
            cursor = ticketDao.queryTicketCursor(sqlStr.toString(), paramList.toTypedArray())
        }

        var count = 0
        if (cursor != null) {
            count = cursor!!.count
            cursor!!.moveToFirst()
            // The list is rebuilt only when rows exist. On an empty result the adapter keeps its
            // previous data while the caller gets 0.
            if (count > 0) setupOrderList()
        }
        hideLoading()
        return count
    }

    /**
     * 按日期范围搜索
     */
    private fun searchByDateRange(startDate: String, endDate: String) {
        showLoading()
        AppLogger.instance.log(tag, " startDateSearchThread startDate = $startDate endDate = $endDate")
        if (cursor != null && !cursor!!.isClosed) cursor!!.close()
        val sql = "datetime>=? AND datetime<=? AND sentState!=?"
        // The time bounds cover the whole of both days, for example 2024-01-01 00:00:00 to
        // 2024-01-02 23:59:59. Tickets with sentState 15 are excluded.
        cursor = ticketDao.queryTicketCursor(sql, arrayOf("$startDate 00:00:00", "$endDate 23:59:59", "15"))
        cursor!!.moveToFirst()
        setupOrderList()
        hideLoading()
    }

    private fun showRequestError(data: ApiRespondData<*>, optionMsg: String?) {
        hideLoading()
        // A response without a network error carries server messages, which are preferred over
        // optionMsg. A network error always shows the generic network warning.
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
        var index = 0
        // The first ticket is the original sale; with gratuity rules enabled and gratuity refunds
        // turned off, its positive gratuity is held back from the refundable amount.
        var totalAmount = tickets!![0].sdkTicket.totalAmount
        if (TicketGratuityRuleDao.instance.isGratuityEnabled()) {
            if (tickets!![0].sdkTicket.gratuity != null) {
                if (tickets!![0].sdkTicket.gratuity.signum() > 0 && !AppConfig.refundGratuity) {
                    totalAmount = totalAmount.subtract(tickets!![0].sdkTicket.gratuity)
                }
            }
        }
        var allMoney = BigDecimal.ZERO
        // With only one ticket nothing has been refunded yet, so the adjusted first amount is
        // returned unchanged.
        if (tickets!!.size > 1) index = 1
        if (index == 0) return totalAmount
        val size = tickets!!.size
        // Every later ticket is subtracted. For example, an original of 100.00 with 5.00 gratuity
        // held back, followed by tickets of -30.00 and -10.00, gives 95.00 - (-40.00).
        while (index < size) {
            allMoney = allMoney.add(tickets!![index].sdkTicket.totalAmount)
            index++
        }
        // The result can exceed or fall below the original, depending on the sign of the later
        // tickets' totals.
        return totalAmount.subtract(allMoney)
    }

    private fun printTicket() {
        val ticket = tickets!![0]
        val ticketUid = ticket.sdkTicket.uid
        // Online order details, when present, are merged into the ticket before printing so the
        // printed receipt includes them.
        productOrder?.let {
            ticket.applyOrderInfo(it)
        }
        // This uses the items cached for this ticket's uid. A missing entry passes null to the
        // printer.
        SellingManager.addTicketItemsToPrinter(ticket, ticketItems!![ticketUid], 3, false)
    }

    private fun startRefund() {
        val intent = Intent(this, RefundProductActivity::class.java)
        intent.putExtra("ticket", tickets!![0])
        // The refundable balance is computed when the screen is opened and passed with the
        // original ticket.
        intent.putExtra("surplus", calculateSurplus())
        startActivityForResult(intent, 12357)
    }

    private fun handleOperateType(operateType: Int) {
        // Both type fields start at 0 and reverseOperateType is never reassigned, so while
        // forceCompleteType stays 0 an operate type of 0 takes the refund branch and the reverse
        // branch is reached only when the two differ.
        if (operateType == forceCompleteType) {
            checkRefundAuth()
        } else if (operateType == reverseOperateType) {
            checkReverseAuth()
        }
    }

    private fun isTerminalPay(): Boolean {
        // Refunds go through a payment terminal when the configured type is one of these names, or
        // when PayTerminal reports support.
        return "landiERP" == AppConfig.terminalType || "sunmi" == AppConfig.terminalType
                || "fuiou" == AppConfig.terminalType || "sunmiDx" == AppConfig.terminalType
                || "sunmiT1mini" == AppConfig.terminalType || "sunmiSx" == AppConfig.terminalType
                || "worldpay" == AppConfig.terminalType || "chinaums" == AppConfig.terminalType
                || "chinaumsSunmiDx" == AppConfig.terminalType || "centerm" == AppConfig.terminalType
                || "tyro" == AppConfig.terminalType || PayTerminal.isSupported()
    }

    // ==================== 权限校验 ====================

    private fun checkRefundAuth() {
        // A cashier without the permission can still proceed if another cashier authorises it in
        // the dialog. Cancelling does nothing.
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
        if (cashier!!.hasAuth(1377242648924369935L)) {
            reverseTicket()
        } else {
            val authDialog = AuthDialogFragment.newInstance(1377242648924369935L)
            authDialog.setAuthListener(object : AuthDialogFragment.AuthListener {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    reverseTicket()
                    // This dialog is dismissed explicitly after success or cancel, unlike the
                    // refund dialog.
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
        val message = payResult.message
        val fragment = WarningDialogFragment.withMessage(
            (if (TextUtils.isEmpty(message)) getString(R.string.history_order_query_unconfirm) else message) +
                    "\n或者点击\"强制完成\"直接完成订单"
        )
        fragment.setConfirmText("强制完成")
        fragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                val ticket = tickets!![0]
                // The manual confirmation note is appended to an existing remark instead of
                // replacing it.
                if (ticket.remark == null) {
                    ticket.remark = "人工确认"
                } else {
                    ticket.remark = ticket.remark + "， 人工确认"
                }
                completeTicketPay(ticket, payResult, null)
            }

            override fun onCancel() {}

            override fun onDismiss() {}
        })
        fragment.showInActivity(currentActivity)
    }

    private fun showFillTradeNoDialog(ticket: Ticket) {
        // The trade number prompt appears only for tickets whose sentState is 15. For any other
        // state the call does nothing.
        if (ticket.sentState == 15) {
            val dialog = CommInputDialog()
            dialog.setDialogTitle(getString(R.string.fill_order))
            dialog.setInputHint(getString(R.string.force_complete_hint))
            dialog.setEmptyWarning(getString(R.string.history_order_pay_input_trade_no_warning))
            dialog.setConfirmText(getString(R.string.confirm_fill_order))
            dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    if (data != null) {
                        // A repeated tap within the guard window is ignored, so the same fill is
                        // not saved twice.
                        if (ClickGuard.isRepeatClick("unknownPayStateForceCompleteDialog")) {
                            return
                        }
                        val stringExtra = data.getStringExtra("input_result")
                        // If the input is blank, a placeholder string is saved as the trade
                        // number, so the remark always has a value.
                        val tradeNo = if (TextUtils.isEmpty(stringExtra)) {
                            getString(R.string.cashier_unfill_trade_no)
                        } else {
                            stringExtra
                        }
                        saveFilledOrder(ticket, tradeNo, null, null)
                    }
                }

                override fun onCancel() {}

                override fun onDismiss() {}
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
        var orderTradeNo = tradeNo
        val cashierInfo = cashier?.let {
            getString(R.string.fill_order_cashier) + it.jobNumber + " " +
                    getString(R.string.fill_order_time) + DateUtil.getNowDateTime()
        } ?: ""

        // An external order number from the pay result takes priority over the typed trade number.
        // It is copied to the ticket and, when given, to the payment row together with the local
        // number.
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

        // The remark is replaced, not appended, so any earlier remark text is lost. The state is
        // then set to 1 before saving.
        ticket.remark = getString(R.string.fill_order_remark, cashierInfo, orderTradeNo)
        ticket.sentState = 1

        // The UI switches back from fill mode to normal operations only when the database
        // supplement succeeds.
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
        val fragment = WarningDialogFragment.withMessage(msg)
        // With filling allowed, the cancel button means continue and is emphasised. Confirm only
        // closes the dialog.
        if (fillEnable) {
            fragment.setCancelText(getString(R.string.fill_order_continue))
            fragment.setEmphasizeCancel(true)
            fragment.setConfirmText(getString(R.string.fill_order_cancel))
        } else {
            fragment.setHideCancel(true)
        }
        fragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {}

            // Choosing continue leads on to the trade number prompt. That prompt still checks the
            // ticket state itself.
            override fun onCancel() {
                if (fillEnable) {
                    showFillTradeNoDialog(selectedReceipt)
                }
            }

            override fun onDismiss() {}
        })
        fragment.showInActivity(this)
    }

    // ==================== 其他 ====================

    /**
     * 将剪贴板文本填入搜索框并搜索
     */
    private fun pasteFromClipboard() {
        val systemService = ManagerApp.getInstance().getSystemService("clipboard")
        val manager = systemService as ClipboardManager
        if (manager.hasPrimaryClip()) {
            val primaryClip = manager.primaryClip
            val primaryClipDescription = manager.primaryClipDescription
            if (primaryClipDescription != null) {
                primaryClipDescription.label
                // Only the first clip item's text is used. Non-text clips and empty text leave the
                // search box unchanged.
                val text = if (primaryClip != null && primaryClip.getItemAt(0).text != null) {
                    primaryClip.getItemAt(0).text.toString()
                } else {
                    null
                }
                if (!TextUtils.isEmpty(text)) {
                    val inputEt = findViewById<EditText>(R.id.input_et)
                    inputEt.setText(text)
                    // The search reads the text back from the field, so it runs on exactly what
                    // the EditText accepted.
                    searchByKeyword(inputEt.text.toString())
                }
            }
        }
    }

    private fun clearCustomer() {
        findViewById<TextView>(R.id.customer_tv).text = ""
        // The customer is cleared together with its row, so the view and the field stay in step.
        customer = null
        findViewById<LinearLayout>(R.id.customer_ll).visibility = View.GONE
    }
}

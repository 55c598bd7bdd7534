package cn.valririo.www.valririo_pos_android_new.activity.history

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pos.appointment.AppointmentApi
import app.callback.ApiCallback
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.comm.ReverseTicketDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.PayMethodUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import app.config.AppSettings
import app.config.DeviceUtil
import app.db.AppointmentHolder
import app.db.PaymentTable
import db.TicketDao
import db.TicketItemDao
import app.adyen.PaymentEquipmentLauncher
import java.math.BigDecimal
import app.log.AppLogger
import app.jalsazo.OnlinePayApi
import res.ResourceIds
import table.TableOrderAppender

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {


    /** 订单信息 */
    private var tickets: MutableList<Ticket>? = null

    private var ticketItems: HashMap<Long, MutableList<SdkTicketItem>>? = null

    private var listAdapter: OrderListAdapter? = null

    private var autoRefresh: Boolean = true

    private var hasDeferredPay: Boolean = false

    /** 反结账所传 入参数 */
    private var reverseRemark: String? = null
    private var reverseView: View? = null

    private var billRemark: String? = null
    private var ticketUids: MutableList<Long>? = null
    private var restaurantTable: SdkRestaurantTable? = null

    /** 预订单 */
    private var appointment: Appointment? = null

    private val ticketDao = TicketDao.getInstance()
    private val ticketItemDao = TicketItemDao.getInstance()

    private fun applyPaymentResult(ticket: Ticket, resultData: ThirdPayResult, ticketPayment: SdkTicketPayment?) {
        showToastRes(R.string.pay_success)

        (findCachedViewById(ResourceIds.print_btn) as Button).isEnabled = true

        (findCachedViewById(ResourceIds.pay_info_tv) as TextView).text =
            getString(R.string.history_order_pay, DeviceUtil.currencySymbol + AmountUtils.formatAmount(ticket.sdkTicket.totalAmount))
        (findCachedViewById(ResourceIds.force_complete_btn) as Button).visibility = View.GONE
        // In the "union" app type the reverse button is never re-enabled by a successful payment.
        if (!(findCachedViewById(ResourceIds.reverse_btn) as Button).isEnabled && AppSettings.appType != "union") {
            (findCachedViewById(ResourceIds.reverse_btn) as Button).isEnabled = true
        }

        if (isSpecialPaymentDevice() && !(findCachedViewById(ResourceIds.back_btn) as Button).isEnabled) {
            (findCachedViewById(ResourceIds.back_btn) as Button).isEnabled = true
        }

        // The ticket is marked sent before it is saved, even when no new payment is passed.
        ticket.sentState = 1
        if (ticketPayment != null) {
            var totalAmount = BigDecimal.ZERO

            val paymentTable = PaymentTable.getInstance()
            val newPayments = ArrayList<SdkTicketPayment>(1)

            // With exactly two payments, only the invoiceable one is swapped for the new
            // third-party payment and the other is kept, so the total is the kept amount plus the
            // new amount. Example: 30 cash plus 70 invoiceable replaced by 70 gives 100.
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
                // Any other count is treated as a single payment: the list becomes just the new
                // payment and the total is its amount. Index 0 must exist, so an empty payment
                // list throws here.
                newPayments.add(ticketPayment)
                totalAmount = ticketPayment.amount
                val payment = ticket.sdkTicketpayments[0]
                if (isInvoiceablePayMethod(payment.payMethodCode)) {
                    paymentTable.deleteByPayMethod(payment, ticket.sdkTicket.sn)
                    paymentTable.insertPayment(ticketPayment, ticket.sdkTicket.sn)
                }
            }

            // The in-memory payments and totals are replaced before the ticket is persisted below,
            // so the stored ticket and the refreshed detail show the same amounts.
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
        AppLogger.getInstance().log(logTag, " confirmReverse()")

        reverseRemark = null

        val fragment = ReverseTicketDialogFragment.newInstance(object : ReverseTicketDialogFragment.ReverseTicketCallback {
            override fun onConfirm(remark: String, printKitchenJob: Boolean) {
                // Reversing onto the same table is allowed only when the table has no current
                // status; a table waiting to be cleared or already occupied blocks it with a
                // message.
                val tableStatus = TableOrderAppender.getTableStatus(tickets!![0].sdkRestaurantTables)
                if (tableStatus == null) {
                    AppLogger.getInstance().log(logTag, " 复用反结账")
                    isPrintPending = printKitchenJob
                    reverseWithRemark(remark, true)
                } else if (tableStatus.status == TableInStatus.ToBeCleared) {
                    showToastRes(R.string.ticket_table_to_be_cleared)
                } else {
                    showToastRes(R.string.ticket_table_booked_up)
                }
            }

            override fun onRefund(remark: String, printKitchenJob: Boolean) {
                AppLogger.getInstance().log(logTag, " 直接反结账")
                isPrintPending = printKitchenJob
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
        val showPrint = IndustryChecks.canPrintOnReverse() && restaurantTable == null && tickets!![0].sdkTicket.refund == 0
        fragment.setShowPrint(showPrint)

        fragment.showInActivity(this)
    }

    private fun showOperatorInfo(selectedReceipt: Ticket, sdkTicket: SdkTicket?) {
        val builder = StringBuilder(64)
        // Guiders with uid 0 are skipped; the list is used only when at least one real guider
        // exists, otherwise the single `sdkGuider` is used.
        if (selectedReceipt.saleGuiderList?.isNotEmpty() == true && selectedReceipt.saleGuiderList.any { it.guiderUid != 0L }) {
            builder.append(getString(R.string.guider)).append(' ')
            selectedReceipt.saleGuiderList.forEach {
                if (it.guiderUid != 0L) {
                    builder.append(StringUtil.wrapBidi(it.guiderName)).append('(').append(it.guiderJobNumber).append(')').append(' ')
                }
            }
            // Drops the trailing space left by the last guider before adding the separator.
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

        (findCachedViewById(ResourceIds.operator_tv) as TextView).text = builder.toString()
    }

    /** 删除预订单 */
    private fun deleteAppointment() {
        AppLogger.getInstance().log(logTag, "onHttpRespond deleteAttachAppointment()")

        showLoadingRes(R.string.delete_going)

        AppointmentApi.deleteAppointment(this, appointment!!, object : ApiCallback {
            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
                // `response` is assumed non-null on error.
                showToast("" + response!!.allErrorMessage)
                setProcessing(false)
            }

            override fun success(response: ApiRespondData<*>) {
                dismissLoading()

                // Request type 4 with success marks the appointment deleted (status -1) and then
                // reverses the ticket, trying online first and falling back to the local reverse.
                if (response.isSuccess && response.requestType != null && response.requestType == 4) {
                    appointment!!.status = -1
                    AppointmentHolder.getInstance().update(appointment)
                    if (!reverseTicketOnline2()) {
                        preReverseTicket2()
                    }
                } else {
                    // Any other response just ends processing without touching the appointment.
                    setProcessing(false)
                }
            }
        })
    }

    private fun updateBackInfo() {
        // The refund summary is hidden only when there is one ticket and it is neither refund
        // state 1 nor 3. `tickets` must be non-null and non-empty.
        if (tickets!!.size <= 1 && tickets!![0].sdkTicket.refund != 1 && tickets!![0].sdkTicket.refund != 3) {
            (findCachedViewById(ResourceIds.back_info_ll) as LinearLayout).visibility = View.GONE
            findCachedViewById(ResourceIds.back_info_dv).visibility = View.GONE
            return
        }

        var backMoney = BigDecimal.ZERO
        var number = BigDecimal.ZERO
        // 多于一单时从第二单开始累计
        for (i in (if (tickets!!.size > 1) 1 else 0)..<tickets!!.size) {
            val t = tickets!![i]
            backMoney = backMoney.add(t.sdkTicket.totalAmount)
            // Every ticket summed must have an entry in `ticketItems`, or this throws.
            for (item in ticketItems!![t.sdkTicket.uid]!!) {
                number = number.add(item.quantity)
            }
        }

        val backSb = StringBuilder(64)
        // Without a payment on the first ticket the summary text is left empty, while the row is
        // still shown.
        if (ListUtil.isNotEmpty(tickets!![0].sdkTicketpayments)) {
            backSb.append(PayMethodUtil.getPayMethodName(tickets!![0].sdkTicketpayments[0]))
                .append(DeviceUtil.currencySymbol)
                .append(AmountUtils.formatAmount(backMoney))
        }
        (findCachedViewById(ResourceIds.back_info_tv) as TextView).text = backSb.toString()

        (findCachedViewById(ResourceIds.back_info_ll) as LinearLayout).visibility = View.VISIBLE
        findCachedViewById(ResourceIds.back_info_dv).visibility = View.VISIBLE
    }

    /**
     * 存在特定支付方式时，交由支付设备处理并返回 true。
     */
    private fun tryRefundByPayMethod(): Boolean {
        val ticket = tickets!![0]
        var isDealDevice = false
        // Only the first payment with a matching method is sent to the payment equipment; the loop
        // stops there. Every payment must have a non-null method code.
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
}

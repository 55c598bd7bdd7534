package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import kotlin.jvm.JvmField
import res.ResourceIds

abstract class OrderPrinterBase : PrintJob() {

    @JvmField
    protected var hasFlavor = false
    @JvmField
    protected var amount: BigDecimal? = null
    private val groupNameCache = HashMap<Long, String>()

    companion object {
    }

    open fun describePayments(type: Int): String {
        val payMethodsDes = StringBuilder(32)
        var payMethodName: String?
        if (type == 2 && StringUtil2.isNotEmpty(getTicket().paymentMethod)) {
            val paymentMethod = getTicket().paymentMethod
            when {
                paymentMethod.equals("Cash", true) -> payMethodName = getResourceString(ResourceIds.pay_face)
                paymentMethod.equals("CustomerBalance", true) -> payMethodName = getResourceString(ResourceIds.balance_pay)
                paymentMethod.equals("AliPay", true) || paymentMethod.equals("FastAliPay", true) -> payMethodName = ManagerApp.getInstance().getString(ResourceIds.alipay)
                paymentMethod.equals("Wxpay", true) -> payMethodName = ManagerApp.getInstance().getString(ResourceIds.wxpay)
                paymentMethod.equals("PlatformBalance", true) -> payMethodName = ManagerApp.getInstance().getString(ResourceIds.order_source_ziying_platform_pay)
                else -> payMethodName = null
            }
            payMethodsDes.append(payMethodName)
        } else {
            // Null payments count as an empty list, so only the point-money text is appended.
            val ticketPayments = getTicket().sdkTicketpayments ?: ArrayList()
            val paymentCount = ticketPayments.size
            var currentPayment: SdkTicketPayment
            var totalPayAmount = BigDecimal.ZERO
            var paymentAmount: BigDecimal
            val exchange = getTicket().isExchangeMode && getTicket().sdkTicket.refund == 1
            // In exchange-mode refunds, payment amounts are printed negated (all but the last when there are several)
            var lessPayment = if (exchange) {
                if (ticketPayments.size == 1) {
                    true
                } else {
                    // With several payments, amounts are negated only when the last payment has
                    // code -119 and an amount below the ticket total.
                    ticketPayments.last().payMethodCode?.let { payCode ->
                        payCode == -119 && ticketPayments.last().amount < getTicket().sdkTicket.totalAmount
                    } ?: false
                }
            } else {
                false
            }
            for (k in 0 until paymentCount) {
                currentPayment = ticketPayments[k]
                payMethodName = getPayMethodName(currentPayment)
                paymentAmount = currentPayment.amount
                totalPayAmount = totalPayAmount.add(paymentAmount)

                // With several payments the last one stays positive. With a single payment it is
                // negated too, so one payment of 5 prints as "name:-5".
                if (lessPayment && (paymentCount == 1 || k < paymentCount - 1)) {
                    payMethodsDes.append("$payMethodName:-${NumberUtil.formatAmount(paymentAmount)}")
                } else {
                    payMethodsDes.append("$payMethodName:${NumberUtil.formatAmount(paymentAmount)}")
                }

                // Entries are comma-separated with no trailing comma, e.g. "A:1,B:2".
                if (k != paymentCount - 1) {
                    payMethodsDes.append(",")
                }
            }
            // Point money is added only on the payment-list path.
            appendCustomerPointMoney(payMethodsDes)
        }
        return payMethodsDes.toString()
    }

}

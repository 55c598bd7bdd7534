/*
 * Serializable record keyed by a dining card order uid and a ticket uid, holding receivable, cash,
 * online payment, receipt and gap amounts as BigDecimal.
 */
package cn.valririo.www.mo.belriZa

import java.io.Serializable
import java.math.BigDecimal

data class BelriZaHandover(
    var diningCardOrderUid: Long,
    var ticketUid: Long,
    var totalReceivable: BigDecimal,
    var cashTotalAmount: BigDecimal,
    var onlinePaymentTotalAmount: BigDecimal,
    var totalReceipts: BigDecimal,
    var gap: BigDecimal,
): Serializable

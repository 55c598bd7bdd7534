package cn.valririo.www.hostclient.objects

import java.math.BigDecimal
import java.util.Date

/**
 * What the service fees of a table are calculated from.
 */
data class ServiceFeeContent(
    val totalAmount: BigDecimal,
    val peopleCount: Int,
    val checkDateTime: Date,
    val tableUid: Long,
    val ticketGroupUid: Long,
)

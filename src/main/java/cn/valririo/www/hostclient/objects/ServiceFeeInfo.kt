package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

/**
 * One service fee of a pending order: its state (0 as calculated, otherwise edited), the
 * calculated and the charged amount, and the fee it comes from.
 */
data class ServiceFeeInfo(
    var serviceFeeState: Int,
    var oriServiceFee: BigDecimal,
    var serviceFee: BigDecimal,
    var serviceFeeUid: Long,
    var serviceFeeName: String?,
    var serviceFeeType: Int = 0,
) : Serializable

package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

/**
 * A service fee calculated for a table from one fee configuration.
 */
data class ServiceFeeItem(
    val uid: Long,
    val name: String?,
    val serviceFee: BigDecimal,
    val feeType: Int,
)

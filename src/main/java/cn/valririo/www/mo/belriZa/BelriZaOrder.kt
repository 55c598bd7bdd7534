package cn.valririo.www.mo.belriZa

import java.io.Serializable
import java.math.BigDecimal

/**
 * 功能：餐车订单
 */
data class BelriZaOrder(
    val userId: Int,
    val uid: Long,
    val dinigCardNo: String,
    val orderNo: String,
    val remark: String,
    val createDateTime: String,
    val ticketUid: Long,
    val totalReceivable: BigDecimal,
    val cashTotalAmount: BigDecimal,
    val onlinePaymentTotalAmount: BigDecimal,
    val totalReceipts: BigDecimal,
    val gap: BigDecimal,
    val items: MutableList<BelriZaOrderItem>
) : Serializable

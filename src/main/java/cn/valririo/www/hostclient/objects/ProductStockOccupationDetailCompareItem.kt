/*
 * Product, batch and a reassignable change amount, all non-null, unlike the nullable batch and
 * amount in ProductStockOccupationDetail.
 */
package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

data class ProductStockOccupationDetailCompareItem(
    val productUid: Long,
    val batchNO: String,
    var stockChangeNum: BigDecimal
)

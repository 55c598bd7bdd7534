/*
 * One stock occupation change for a user's product batch, tied to an order; uid, operationType and
 * state can be reassigned after creation.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

data class ProductStockOccupationDetail(
    var uid: Long,
    val userId: Int,
    val productUid: Long,
    val batchNO: String?,
    var operationType: Int,
    val orderType: Int,
    val orderSn: String?,
    val stockChangeNum: BigDecimal?,
    val createDatetime: String?,
    var state: Int
) : Entity()

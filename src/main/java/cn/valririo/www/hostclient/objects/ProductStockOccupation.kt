/*
 * Occupied stock quantity for one user and product, as an Entity; the quantity may be null.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

data class ProductStockOccupation(
    val UserId: Int,
    val productUid: Long,
    var occupiedQuantity: BigDecimal?
) : Entity()

/*
 * Row version string for one user's product stock occupation, as an Entity.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity

data class ProductStockOccupationRowVersion(
    val UserId: Int,
    val ProductUid: Long,
    val RowVersion: String
) : Entity()

/*
 * Finds a product's stock occupation record, excluding one pending order.
 */
package app.selfservice

import cn.valririo.www.hostclient.objects.ProductStockOccupation

interface StockOccupationQuery {

    fun findStockOccupation(productUid: Long, excludePendingOrderUid: Long): ProductStockOccupation?
}

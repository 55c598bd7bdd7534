package app.order2

import cn.valririo.www.hostclient.objects.ProductStockOccupation

/**
 * Interface that defines a service for obtaining stock occupation.
 */
interface StockOccupationService {
    /**
     * Returns null when no occupation exists for the product after excluding the given order.
     */
    fun findStockOccupation(productUid: Long, excludePendingOrderUid: Long): ProductStockOccupation?
}

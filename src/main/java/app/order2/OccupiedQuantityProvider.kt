package app.order2

import java.math.BigDecimal

/**
 * Interface that defines a provider of occupied quantity.
 */
interface OccupiedQuantityProvider {
    /**
     * A null result is allowed, unlike OccupiedQuantityCalculator, which always returns a value.
     */
    fun getOccupiedQuantity(productUid: Long, excludePendingOrderUid: Long): BigDecimal?
}

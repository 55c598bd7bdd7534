/*
 * Returns a product's occupied stock quantity: zero unless AppSettings.v4 is on. Under isXModeSix
 * it asks the stock occupation service, excluding the given pending order item; otherwise it reads
 * the local figure through queryOccupiedQuantity.
 */
package app.order2

import config.AppSettings
import cn.valririo.www.util.IndustryChecks
import java.math.BigDecimal

/**
 * Class that is responsible for the calculation of the occupied quantity.
 */
class OccupiedQuantityCalculator {

    private val occupationService: StockOccupationService by lazy { StockOccupationQuery() }

    fun getOccupiedQuantity(productUid: Long, excludePendingOrderItemUid: Long): BigDecimal {
        if (AppSettings.v4) {
            return when {
                IndustryChecks.isXModeSix() -> {
                    val occupation =
                        occupationService.findStockOccupation(productUid, excludePendingOrderItemUid)
                    // A found occupation must carry occupiedQuantity or this throws; no record
                    // counts as zero.
                    if (occupation != null) occupation.occupiedQuantity!! else BigDecimal.ZERO
                }

                else -> {
                    queryOccupiedQuantity(productUid)
                }
            }
        }
        return BigDecimal.ZERO
    }

}

/*
 * Reports how much of a product's stock is occupied, leaving out one pending order given by uid.
 * The figure comes from the lazily built StockOccupationQuery only while
 * AppSettings.enableLabelFooter is true. With the flag off, or when the query finds no record, the
 * result is zero.
 */
package app.order2

import app.selfservice.ProductOccupancy
import config.AppSettings
import cn.valririo.www.hostclient.objects.ProductStockOccupation
import java.math.BigDecimal

class StockOccupationProvider : OccupiedQuantityProvider {

    private val sharedHelper by lazy { ProductOccupancy() }
    private val occupancyRepository by lazy { PendingOrderCheckoutHelper() }
    private val occupationService: StockOccupationService by lazy { StockOccupationQuery() }

    override fun getOccupiedQuantity(productUid: Long, excludePendingOrderUid: Long): BigDecimal {
        if (AppSettings.enableLabelFooter) {
            val occupation: ProductStockOccupation? = occupationService.findStockOccupation(productUid, excludePendingOrderUid)
            if (occupation != null) {
                // A record whose occupiedQuantity is null throws here instead of falling back to
                // zero.
                return occupation.occupiedQuantity!!
            }
        }
        return BigDecimal.ZERO
    }
}

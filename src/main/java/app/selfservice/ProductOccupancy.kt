/*
 * Returns a product's occupied stock quantity. Settings and industry mode decide whether it is
 * calculated locally or read through a lazily created occupation query.
 */
package app.selfservice

import config.AppSettings
import cn.valririo.www.util.IndustryUtils
import java.math.BigDecimal

/**
 * 库存占用查询辅助类。
 */
class ProductOccupancy {

    /**
     * The occupation query is created on first use only, which happens only on the isYModeSix
     * path.
     */
    private val occupationQueryLazy = lazy { app.order2.StockOccupationQuery() }
    private val occupationQuery: StockOccupationQuery
        get() = occupationQueryLazy.value

    /**
     * Returns 0 when occupation is disabled or no record is found; outside isYModeSix the excluded
     * uid is not used.
     */
    fun getOccupiedQuantity(productUid: Long, excludePendingOrderItemUid: Long): BigDecimal {
        if (AppSettings.stockOccupationEnabled) {
            if (!IndustryUtils.isYModeSix()) {
                return StockOccupationSync.calculateOccupiedQuantity(productUid)
            }
            val stockOccupation = occupationQuery.findStockOccupation(productUid, excludePendingOrderItemUid)
            if (stockOccupation != null) {
                return stockOccupation.occupiedQuantity!!
            }
        }
        return BigDecimal.ZERO
    }
}

/*
 * Reads a product's stock-occupation row from the local stock table. When a pending order item uid
 * is given, it subtracts that item's quantity so the item is not counted against itself. The
 * database handle is created lazily through DatabaseProvider.
 */
package app.order2

import app.dao.PendingOrderItemDao
import app.selfservice.StockOccupationQuery as OccupationQuery
import app.db.DatabaseHelper
import app.db.ProductStockTable
import cn.valririo.www.hostclient.objects.ProductStockOccupation
import com.tencent.wcdb.database.SQLiteDatabase
import java.math.BigDecimal

/**
 * [StockOccupationService] 默认实现：直接查询本地 [ProductStockTable]，
 * 必要时再读挂单商品的数量用于"排除自身"。
 */
class StockOccupationQuery : StockOccupationService, OccupationQuery {

    /**
     * DatabaseHelper.getDatabase is called on first access only, and the result is then reused.
     */
    private val database: SQLiteDatabase by lazy(DatabaseProvider)

    /**
     * Returns null when the product has no row; only the first row is used.
     */
    override fun findStockOccupation(productUid: Long, excludePendingOrderItemUid: Long): ProductStockOccupation? {
        val records = ProductStockTable.instance
            .query("productUid=?", arrayOf(productUid.toString()), null)
        // A positive item uid subtracts that item's own quantity, so it is not counted against
        // itself; a missing item subtracts nothing.
        val excludeQuantity: BigDecimal? = if (excludePendingOrderItemUid > 0) {
            PendingOrderItemDao.getInstance().getItemByUid(excludePendingOrderItemUid)?.getQuantity() ?: BigDecimal.ZERO
        } else {
            BigDecimal.ZERO
        }
        if (records.isNotEmpty()) {
            val occupation = records[0]
            val current = occupation.occupiedQuantity
            // For example, occupied 5 with an item quantity of 2 gives 3. A null occupied quantity
            // stays null.
            val adjusted = current?.subtract(excludeQuantity)
            // The returned row object itself carries the adjusted quantity.
            occupation.occupiedQuantity = adjusted
            return occupation
        }
        return null
    }

    private object DatabaseProvider : () -> SQLiteDatabase {
        override fun invoke(): SQLiteDatabase = DatabaseHelper.getDatabase()
    }
}

/*
 * Holds one stocktaking task: area, order number, status and lock codes with display names, and
 * expected versus counted item totals and stock.
 */
package cn.valririo.www.http.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 * Status is the only var, so it can change in place while StatusName keeps its old text; begin and
 * end times may be null.
 */
data class StocktaingTask(
        val AreaName: String,
        val CreateDatetime: String,
        val BeginDateTime: String?,
        val EndDateTime: String?,
        val Id: Int,
        val LockStockStatus: Int,
        val LockStockStatusName: String,
        val MarkName: String,
        val OrderNo: String,
        var Status: Int,
        val StatusName: String,
        val ItemCount: Int,
        val Stock: BigDecimal,
        val StocktakingItemCount: Int,
        val StocktakingItemStock: BigDecimal,
        val StocktakingCashierName: String,
        val UserId: Int
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -16617
    }
}

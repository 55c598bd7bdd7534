/*
 * Describes one product line of a stocktaking task: a required old stock, a nullable new count,
 * and nested product data.
 */
package cn.valririo.www.http.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 * 显示商品
 */

data class DetailItem(
    val ProductUid: String,
    val StockPosition: String?,
    val UnitName: String?,
    val UnitOldStock: BigDecimal,
    val UnitNewStock: BigDecimal?,
    val Product: DetailProduct
) :
    Serializable {
    companion object {
        private const val serialVersionUID: Long = -16623
    }
}

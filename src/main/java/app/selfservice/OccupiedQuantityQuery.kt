package app.selfservice

import java.math.BigDecimal

/**
 * Callers must handle a null result as well as zero.
 */
interface OccupiedQuantityQuery {

    /**
     * 根据商品uid查询当前商品的已占用数量
     *
     * @param productUid             商品uid
     * @param excludePendingOrderUid 需排除的挂单uid
     * @return 已占用数量
     */
    fun getOccupiedQuantity(productUid: Long, excludePendingOrderUid: Long): BigDecimal?
}

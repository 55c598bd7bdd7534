/*
 * Holds a table's dish status with total and served quantities, defaulting to Normal and zero.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable
import java.math.BigDecimal

data class TableDishesStatus(
    var dishesStatus: DishesStatus = DishesStatus.Normal,
    var dishedTotalQty: BigDecimal = BigDecimal.ZERO,
    var dishedServedQty: BigDecimal = BigDecimal.ZERO,
) : Serializable {
    companion object {
        /**
         * Fixed serialization version id, checked when instances are deserialized.
         */
        private const val serialVersionUID = 8510289467618624058L
    }
}

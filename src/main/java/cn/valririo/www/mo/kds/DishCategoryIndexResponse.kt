/*
 * Pairs the category index records for the cook ordering with those for the plate ordering.
 */
package cn.valririo.www.mo.kds

import java.io.Serializable

data class DishCategoryIndexResponse(
    var cookDishOrderList: List<DishCategoryIndex>,
    var plateDishOrderList: List<DishCategoryIndex>
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -98547233644782L
    }
}

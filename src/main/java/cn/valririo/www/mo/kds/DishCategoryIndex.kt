/*
 * Holds one category's place in the cook and plate dish orderings and its product column count, as
 * a serializable record.
 */
package cn.valririo.www.mo.kds

import java.io.Serializable

data class DishCategoryIndex(
    var uid: Long,
    var categoryUid: Long,
    var categoryName: String,
    var cookDishOrderIndex: Int,
    var plateDishOrderIndex: Int,
    var showProductColumns: Int
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -4586123445345454L
    }
}

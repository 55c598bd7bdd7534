package bouquet

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

/**
 * A search-list row pairing a category with an optional combo group or product; isHeader defaults
 * to false.
 */
data class BouquetSearchProductItem(
    val categoryUid: Long,
    val categoryName: String,
    val promotionComboGroup: SdkPromotionComboGroup?,
    val product: Product?,
    val isHeader: Boolean = false
)

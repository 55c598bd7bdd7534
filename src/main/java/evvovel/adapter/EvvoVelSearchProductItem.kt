package evvovel.adapter

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

//  菜品组合的可搜索的item
data class EvvoVelSearchProductItem(
    val categoryUid: Long,
    val categoryName: String,
    val promotionComboGroup: SdkPromotionComboGroup?,
    val product: Product?,
    val isHeader: Boolean = false,
)

package search

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

// 查询按品类切换得到的商品集合的item条目
data class EvvoVelSearchProductItem(
    // 品类的uid
    val categoryUid: Long,
    // 品类名称
    val categoryName: String,
    // 促销套餐
    val promotionComboGroup: SdkPromotionComboGroup?,
    // 商品
    val product: Product?,
    // 是否是头部分类条目，默认值为false
    val isHeader: Boolean = false
)

package cart

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.io.Serializable

/**
 * One row of the self-ordering product list: a category header (or the closing "no more" row),
 * a combo group, or a product, under the category title.
 */
class CartItem(
    val isHeader: Boolean,
    val title: String,
    val comboGroup: SdkPromotionComboGroup?,
    val product: Product?
) : Serializable

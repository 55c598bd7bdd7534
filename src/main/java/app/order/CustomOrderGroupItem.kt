/*
 * Row model for a grouped list in which isHeader marks header rows. categoryName is fixed, while
 * the combo group and product stay mutable and nullable.
 */
package app.order

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

data class CustomOrderGroupItem(
    val isHeader: Boolean,
    val categoryName: String,
    var showComboGroup: SdkPromotionComboGroup?,
    var product: Product?
) {
    override fun toString(): String {
        return "EvvoVelCustomOrderGroupItem(isHeader=$isHeader, categoryName=$categoryName, showComboGroup=$showComboGroup, product=$product)"
    }
}

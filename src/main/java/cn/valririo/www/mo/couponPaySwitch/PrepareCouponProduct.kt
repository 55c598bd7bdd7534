/*
 * Serializable record of one product line with quantity and price; the combo-group fields and
 * third-party SKU code default to null when omitted.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class PrepareCouponProduct(
    var productUid: Long,
    var barcode: String,
    var name: String,
    var quantity: BigDecimal,
    var price: BigDecimal,
    var thirdPartySkuCode: String? = null,

    //套餐分组信息
    var promotionComboGroupUId: Long? = null,
    var promotionComboGroupBatchUid: String? = null,
    var promotionComboGroupQuantity: BigDecimal? = null,
    //套餐分组名称
    var promotionComboGroupName: String? = null,
    //分组固定单价
    var promotionComboGroupPrice: BigDecimal? = null,
) : Serializable {
    companion object {
        /**
         * Java deserialization rejects streams written under a different value, so changing this
         * breaks reading older serialized instances.
         */
        private const val serialVersionUID = 6381531958564636759L;
    }
}

/*
 * Holds one product line of an order whose coupon is being consumed: identity, category, quantity,
 * original, current and receivable prices, and optional attributes. The promotion combo group
 * fields default to null, so a line outside any combo can be built without them.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

//核销优惠券订单信息商品列表
data class ConsumeCouponOrderInfoProduct (
    var productCategoryName: String,
    var productNumber: String,
    var productUid: Long,
    var productName: String,
    var quantity: BigDecimal,
    var originalPrice: BigDecimal,
    var nowPrice: BigDecimal,
    var shouldReceivedMoney: BigDecimal,
    var attributeList: List<PrepareCouponProductAttribute>?,

    var thirdPartySkuCode: String? = null,
    var promotionComboGroupUId: Long? = null,
    var promotionComboGroupBatchUid: String? = null,
    var promotionComboGroupQuantity: BigDecimal? = null,
    var promotionComboGroupName: String? = null,
    var promotionComboGroupPrice: BigDecimal? = null,

): Serializable {
    companion object {
        /**
         * Fixed serialization version; changing it makes previously serialized instances fail to
         * deserialize.
         */
        private const val serialVersionUID = -38L
    }
}

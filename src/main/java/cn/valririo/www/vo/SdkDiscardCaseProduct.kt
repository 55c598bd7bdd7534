package cn.valririo.www.vo

import java.math.BigDecimal

/**
 * Class: [SdkDiscardCaseProduct]
 *
 * @description: 废品包含的商品
 *
 */
data class SdkDiscardCaseProduct(
        val discardCaseProductUid: Long,
        val discardCaseProductUnitUid: Long?,
        val discardCaseProductQuantity: BigDecimal,
        val discardCaseItemProductUnitUid: Long?,
        val discardCaseItemProductQuantity: BigDecimal
) {
}

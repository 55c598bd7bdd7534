/*
 * Serializable value pairing a product uid with that product's latest selling price.
 */
package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 * 商品最新售价信息
 */

data class UpdateProductSellPriceItem(
        val productUid: Long,
        val sellPrice: BigDecimal
) : Serializable {

    companion object {
        /**
         * Fixed serialization ID for this class.
         */
        private const val serialVersionUID = 7123843541730445603L
    }
}

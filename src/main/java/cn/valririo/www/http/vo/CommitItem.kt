/*
 * Carries one product's counted unit stock, keyed by product uid, for a save request.
 */
package cn.valririo.www.http.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 *@Description 提交的商品
 */
data class CommitItem(
        val productUid: String,
        val unitNewStock: BigDecimal,
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -16621
    }
}

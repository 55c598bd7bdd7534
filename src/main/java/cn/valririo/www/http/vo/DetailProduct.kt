/*
 * Holds the product data nested in each detail item; only name and barcode are non-null, the rest
 * may be null.
 */
package cn.valririo.www.http.vo

import java.io.Serializable

/**
 * 商品信息
 */

data class DetailProduct(
        val Name: String,
        val Barcode: String,
        val UnitName: String?,
        val CategoryName: String?,
        val Attribute6: String?
) :
        Serializable {
    companion object {
        private const val serialVersionUID: Long = -16622
    }
}

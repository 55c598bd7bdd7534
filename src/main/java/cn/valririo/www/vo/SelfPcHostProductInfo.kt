/*
 * Bundles a product's barcode, name, rfid, ids and check type as a Serializable value.
 */
package cn.valririo.www.vo

import java.io.Serializable

/**
 * Only barcode, productName and rfid may be null.
 */
data class SelfPcHostProductInfo(
        val barcode: String?,
        /**
         * 商品名称
         */
        val productName: String?,
        /**
         * 商品id
         */
        val productUId: Long,
        val rfid: String?,
        val uid: Int,
        val checkType: Int
) : Serializable {
}

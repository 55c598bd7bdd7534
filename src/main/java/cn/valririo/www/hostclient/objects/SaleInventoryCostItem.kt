/*
 * Wraps a Product and exposes its order batch uid, product uid and quantity as read-through
 * properties, plus a check for a missing barcode.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.mo.Product
import java.math.BigDecimal

data class SaleInventoryCostItem(
    val product: Product
) {

    val inventoryBatchNo: Long
        get() = product.orderBatchUid

    val productUid: Long
        get() = product.sdkProduct.uid

    val saleQuantity: BigDecimal
        get() = product.qty

    fun isNullBarcodeProduct(): Boolean {
        val barcode = product.sdkProduct.barcode

        // Both null and "" count as missing, but a string of spaces does not.
        return barcode == null || barcode.isEmpty()
    }
}

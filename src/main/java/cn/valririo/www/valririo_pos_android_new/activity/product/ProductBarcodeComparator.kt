/*
 * Orders products by sdkProduct.barcode using Kotlin's compareValues, which places a null barcode
 * before any value.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import cn.valririo.www.mo.Product

import kotlin.comparisons.compareValues

class ProductBarcodeComparator<T> : Comparator<Product> {
    override fun compare(o1: Product, o2: Product): Int {
        return compareValues(o1.sdkProduct.barcode, o2.sdkProduct.barcode)
    }
}

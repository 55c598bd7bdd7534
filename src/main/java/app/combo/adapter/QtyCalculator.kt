/*
 * Sums the integer quantities of every selection list whose first product's uid differs from
 * productUid.
 */
package app.combo.adapter

import cn.valririo.www.mo.Product

/**
 * 统计除 productUid 之外其他子商品已选数量之和
 */
fun countOtherQty(products: Collection<List<Product>>, productUid: Long): Int {
    var count = 0
    for (products in products) {
        var productQty = 0
        // Empty lists add zero. Each list is judged by its first element only.
        if (products.isNotEmpty() && products[0].sdkProduct.uid != productUid) {
            for (p in products) {
                productQty += p.qty.toInt()
            }
        }
        count += productQty
    }
    return count
}

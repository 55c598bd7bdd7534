/*
 * Top-level product list helpers exposed to Java as ProductListUtils: a UID lookup, a count of
 * distinct UIDs, and a merge of the shared fun-product list by UID.
 */
@file:JvmName("ProductListUtils")

package app.adapter

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import app.config.RamStatic

/**
 * 根据商品 UID 在给定列表中查找对应的 SdkProduct。
 *
 * @return 找到的 SdkProduct，未找到时返回 null
 */
fun findSdkProductByUid(list: List<SdkProduct>, productUid: Long): SdkProduct? {
    for (sdkProduct in list) {
        // Returns the first match, so later duplicates are never reached.
        if (sdkProduct.getUid() == productUid) return sdkProduct
    }
    return null
}

/**
 * 获取商品中的种类数量（按 UID 去重）。
 */
fun countDistinctProducts(list: List<Product>): Int {
    val kinds = mutableSetOf<Long>()
    for (product in list) {
        // For example, UIDs 5, 5 and 9 give 2.
        kinds.add(product.getSdkProduct().getUid())
    }
    return kinds.size
}

/**
 * 将 funPLUs 中相同 UID 的商品数量合并，返回汇总后的商品列表。
 */
fun sumProductsByUid(): MutableList<Product> {
    // Groups keep first-seen order. Merged groups become new Products that keep the first entry's
    // SdkProduct and sum the base-unit quantities, so quantities 1 and 2 under UID 5 give 3. A
    // single-entry group keeps its original object.
    return RamStatic.sellingMrg.funProducts
        .groupBy { it.getSdkProduct().getUid() }
        .mapValues { entry ->
            entry.value.reduce { sum, product ->
                Product(sum.getSdkProduct(), sum.getBaseUnitQty().add(product.getBaseUnitQty()))
            }
        }
        .values
        .toMutableList()
}

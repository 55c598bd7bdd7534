/*
 * Reports whether the pending-order cache holds a product with the same sdkProduct uid; a null
 * cached list yields false.
 */
package app.evvovel.pending

import cn.valririo.www.mo.Product
import devicereport.PendingOrderCache

/** 按商品uid判断商品是否已在缓存列表中 */
internal object ExistingProductMatcher : (Product) -> Boolean {
    override fun invoke(product: Product): Boolean {
        val existing = PendingOrderCache.getProducts()?.firstOrNull {
            it.sdkProduct.uid == product.sdkProduct.uid
        }
        return existing != null
    }
}

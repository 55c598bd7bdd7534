/*
 * Predicate for removeAll that matches cart products whose sdkProduct uid appears among
 * PromotionGroupState.getProducts().
 */
package app.ui.order

import cn.valririo.www.mo.Product

import devicereport.PendingOrderCache as PromotionGroupState

object ProductInCartFilter : Function1<Product, Boolean> {

    override fun invoke(product: Product): Boolean {
        return if (PromotionGroupState.getProducts()?.firstOrNull { it.sdkProduct.uid == product.sdkProduct.uid } != null) true else false
    }
}

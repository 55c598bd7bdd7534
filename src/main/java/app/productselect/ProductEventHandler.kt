/*
 * Posts each product added by ProductClickHandler's chain on the Otto bus, wrapped in
 * ProductWrapper, and resets the session's weighing state after weighed items.
 */
package app.productselect

import app.config.RamStatic
import app.event.ProductEventListener
import app.product.ProductWrapper
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider

open class ProductEventHandler : ProductEventListener() {
    override fun addProduct(product: Product) {
        BusProvider.getInstance().post(ProductWrapper(product))
        // A weighed product, once posted, clears both the pending weighing product and the scale
        // product in sellingData.
        if (product.sdkProduct.isWeighting) {
            val sellingData = RamStatic.session.sellingData
            sellingData.weighingProduct = null
            sellingData.scaleProduct = null
        }
    }

    /**
     * Direct adds take exactly the same path as normal adds.
     */
    override fun addProductDirect(product: Product) {
        addProduct(product)
    }
}

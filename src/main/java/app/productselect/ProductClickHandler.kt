package app.productselect

import app.valririo.ui.ProductActionDispatcher
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

open class ProductClickHandler(activity: BaseActivity) : ProductActionDispatcher(activity) {
    private val eventHandler = ProductEventHandler()

    /**
     * The chain's last step tells eventHandler of each product it adds, so adds reach
     * ProductEventHandler.
     */
    init {
        modeHandler.setListener(eventHandler)
    }

    override fun selectProduct(product: Product, type: Int) {
        // mode is set before the helper handles the product, and lastProduct is recorded
        // afterwards.
        mode = type
        rootHandler.handle(product)
        ProductActionDispatcher.lastProduct = product
    }
}

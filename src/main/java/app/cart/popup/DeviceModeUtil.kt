package app.cart.popup

import app.config.RamStatic

/**
 * Checks of the customer ordering cart before the order is sent.
 */
object DeviceModeUtil {

    /**
     * False while a current-price product in the cart has no price entered today: staff must
     * price it first.
     */
    @JvmStatic
    fun isAuthPassed(): Boolean {
        return RamStatic.sellingMrg.sellingData.products.none {
            it.sdkProduct.isCurrentProduct && !RamStatic.sellingMrg.applyCurrentPrice(it.sdkProduct)
        }
    }
}

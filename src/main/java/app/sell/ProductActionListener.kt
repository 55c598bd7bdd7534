/*
 * Callbacks that a product list raises on check, reset and refresh.
 */
package app.sell

import cn.valririo.www.mo.Product

interface ProductActionListener {
    fun onProductChecked(product: Product, position: Int): Boolean
    fun onReset()
    fun onRefresh()
}

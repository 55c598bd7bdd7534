/*
 * Callbacks for product selection, refresh and reset.
 */
package selling.ui

import cn.valririo.www.mo.Product

interface ProductActionListener {
    fun onProductChecked(p: Product?, position: Int): Boolean
    fun onRefresh()
    fun onReset()
}

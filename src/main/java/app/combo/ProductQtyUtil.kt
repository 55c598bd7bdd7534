/*
 * Sums the selected quantities of all products except one uid, which tells a group how many more
 * picks it allows.
 */
package app.combo

import cn.valririo.www.mo.Product

object ProductQtyUtil {

    /**
     * @param selectedProducts 选中的所有商品。而不仅仅是要修改的商品
     * @param productUid 要修改商品的Uid
     */
    fun countSelectedQty(selectedProducts: Collection<List<Product>>, productUid: Long): Int {
        var qty = 0
        selectedProducts.forEach {
            var qtyItem = 0
            // The first entry's uid stands for the whole list; empty lists count zero.
            if (it.isNotEmpty() && it[0].sdkProduct.uid != productUid) {
                it.forEach {
                    qtyItem += it.qty.toInt()
                }
            }
            qty += qtyItem
        }
        return qty
    }
}

/*
 * Chooses which grouped product row to select by matching each row's main product with
 * ProductSaleChain.lastProduct by id and quantity, and returns -1 only for a null or empty list.
 */
package app.adapter

import app.product.ProductSaleChain
import cn.valririo.www.otto.data.CDGroupProduct

class SelectedProductIndexFinder {
    companion object {
        fun findSelectedProductIndex(productList: List<CDGroupProduct>?): Int {
            if (productList.isNullOrEmpty()) {
                return -1
            }
            
            // Defaults to the last item when no matching product is found
            var selectIndex = productList.size - 1
            // Holds the index of the last row whose id matched but whose quantity differed; it
            // becomes the result only when selectIndex ends at -1.
            var updateTaste = -1
            val lastSelectedProduct = ProductSaleChain.lastProduct
            
            if (lastSelectedProduct != null) {
                productList.forEachIndexed { index, groupProduct ->
                    val mainCDProduct = groupProduct.getMainCDProduct()
                    if (mainCDProduct != null) {
                        val uid = mainCDProduct.id
                        val productUid = lastSelectedProduct.sdkProduct.getUid()
                        if (uid == productUid) {
                            if (mainCDProduct.getQuantity() == lastSelectedProduct.getQty()) {
                                selectIndex = index
                            } else {
                                selectIndex = -1
                                updateTaste = index
                            }
                        }
                    }
                }
            }
            
            var indexOfSelected = selectIndex
            // The last matching row wins. With 3 rows and a match at index 1 whose quantity
            // differs, 1 is returned; with no match at all, the default of 2 is kept.
            if (selectIndex == -1) {
                indexOfSelected = updateTaste
            }
            
            return indexOfSelected  // Ordered Dishes 選中狀況處理
        }
    }
}

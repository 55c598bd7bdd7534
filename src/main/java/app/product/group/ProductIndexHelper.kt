/*
 * Finds which product group in a list belongs to the most recently added product. It compares each
 * group's main product id with the last product held by ProductActionDispatcher and otherwise
 * falls back to the last index.
 */
package app.product.group

import app.valririo.ui.ProductActionDispatcher
import cn.valririo.www.otto.data.CDGroupProduct

class ProductIndexHelper {
    companion object {
        /**
         * Returns the index of the last group whose main product is the last added product,
         * otherwise the last index; -1 for a null or empty list.
         */
        fun indexOfMatchingProduct(cdGroupProducts: List<CDGroupProduct>?): Int {
            var mismatchIndex = -1
            var matchIndex = -1
            if (!cdGroupProducts.isNullOrEmpty()) {
                matchIndex = cdGroupProducts.size - 1
                // Without a last product no group is compared, and the last index is returned.
                if (ProductActionDispatcher.lastProduct != null) {
                    var index = 0
                    for (cdGroupProduct in cdGroupProducts) {
                        val position = index++
                        if (cdGroupProduct.mainCDProduct == null || cdGroupProduct.mainCDProduct.id != ProductActionDispatcher.lastProduct.sdkProduct.uid) {
                        } else if (cdGroupProduct.mainCDProduct.quantity == ProductActionDispatcher.lastProduct.qty) {
                            matchIndex = position
                        } else {
                            // Whether the quantity matches only decides which variable keeps the
                            // position; the last group with the same id wins either way, e.g.
                            // groups [A qty 1, B, A qty 3] with last product A qty 1 give 2.
                            matchIndex = -1
                            mismatchIndex = position
                        }
                    }
                }
            }

            return if (matchIndex == -1) {
                mismatchIndex
            } else {
                matchIndex
            }
        }
    }
}

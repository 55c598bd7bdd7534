/*
 * Orders product batches by the expiry date of each batch, ascending.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.batch

import cn.valririo.www.vo.SdkProductBatch

class ExpiryDateComparator : Comparator<SdkProductBatch> {
    override fun compare(v1: SdkProductBatch, v2: SdkProductBatch): Int {
        // A null expiry date sorts before any non-null one.
        return compareValues(v1.productBatch.expiryDate, v2.productBatch.expiryDate)
    }
}

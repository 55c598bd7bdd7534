/*
 * Ranks product batches in ascending expiry-date order, for use when sorting.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.batch

import cn.valririo.www.vo.SdkProductBatch

/**
 * 效期排序
 */
class ExpiryDateOrderComparator : Comparator<SdkProductBatch> {
    override fun compare(v1: SdkProductBatch, v2: SdkProductBatch): Int {
        // compareValues puts a null expiry date before every set date.
        return compareValues(v1.productBatch.expiryDate, v2.productBatch.expiryDate)
    }
}

package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo

/**
 * UID 兜底比较器 - 保证排序稳定
 * CORE LOGIC: Deterministic sort fallback using uniqueUid (descending)
 */
class UidTieBreakComparator(private val comparator: Comparator<KitchenOrderMo>) : Comparator<KitchenOrderMo> {
    override fun compare(o1: KitchenOrderMo, o2: KitchenOrderMo): Int {
        val result = comparator.compare(o1, o2)
        // Ties fall back to uniqueUid with the arguments swapped, so the larger uid sorts first.
        return if (result == 0) compareValues(o2.uniqueUid, o1.uniqueUid) else result
    }
}

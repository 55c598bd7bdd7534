package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem

/**
 * 流转完成比较器 - 用于排序流转菜品
 * CORE LOGIC: Completed items go to bottom of list
 */
class ProcessCompletionComparator : Comparator<KitchenProductItem> {
    override fun compare(o1: KitchenProductItem, o2: KitchenProductItem): Int {
        // Negated so unfinished items sort first, since compareValues orders false before true.
        return compareValues(!o1.isUnCompleteProcess, !o2.isUnCompleteProcess)
    }
}

package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem

/**
 * 商品完成比较器 - 用于排序厨房菜品
 * CORE LOGIC: Completed items go to bottom of list
 */
class ProductCompletionComparator : Comparator<KitchenProductItem> {
    override fun compare(o1: KitchenProductItem, o2: KitchenProductItem): Int {
        // Inverted flags put unfinished items first, because compareValues orders false before
        // true.
        return compareValues(!o1.isUnCompleteProcess, !o2.isUnCompleteProcess)
    }
}

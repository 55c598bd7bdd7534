/*
 * Sorts DishCategoryIndex entries by plateDishOrderIndex, smallest first.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

/**
 * Plate dish order comparator - 摆盘顺序比较器
 */
class PlateDishOrderComparator : Comparator<DishCategoryIndex> {
    override fun compare(a: DishCategoryIndex, b: DishCategoryIndex): Int {
        // Equal indexes give 0, so a stable sort keeps their input order.
        return compareValues(a.plateDishOrderIndex, b.plateDishOrderIndex)
    }
}

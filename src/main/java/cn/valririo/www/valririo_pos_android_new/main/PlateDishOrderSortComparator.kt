/*
 * Compares DishCategoryIndex entries by plateDishOrderIndex in ascending order, the same way
 * PlateDishOrderComparator does.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

/**
 * Plate dish order sort comparator - 摆盘顺序排序比较器
 */
class PlateDishOrderSortComparator : Comparator<DishCategoryIndex> {
    override fun compare(a: DishCategoryIndex, b: DishCategoryIndex): Int {
        // compareValues ranks a null index below any non-null one.
        return compareValues(a.plateDishOrderIndex, b.plateDishOrderIndex)
    }
}

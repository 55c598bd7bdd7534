/*
 * Sorts DishCategoryIndex entries by cookDishOrderIndex, smallest first.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

/**
 * Cook dish order comparator - 烹饪顺序比较器
 */
class CookDishOrderComparator : Comparator<DishCategoryIndex> {
    override fun compare(a: DishCategoryIndex, b: DishCategoryIndex): Int {
        // Equal indexes give 0, so a stable sort keeps their input order.
        return compareValues(a.cookDishOrderIndex, b.cookDishOrderIndex)
    }
}

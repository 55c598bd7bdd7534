/*
 * Compares DishCategoryIndex entries by cookDishOrderIndex in ascending order, the same way
 * CookDishOrderComparator does.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

/**
 * Cook dish order sort comparator - 烹饪顺序排序比较器
 */
class CookDishOrderSortComparator : Comparator<DishCategoryIndex> {
    override fun compare(a: DishCategoryIndex, b: DishCategoryIndex): Int {
        // compareValues ranks a null index below any non-null one.
        return compareValues(a.cookDishOrderIndex, b.cookDishOrderIndex)
    }
}

/*
 * Sorts DishCategoryIndex items ascending by cookDishOrderIndex; an element that is not a
 * DishCategoryIndex makes compare throw ClassCastException.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

import java.util.Comparator

class CookDishSortComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as DishCategoryIndex).cookDishOrderIndex,
        (b as DishCategoryIndex).cookDishOrderIndex,
    )
}

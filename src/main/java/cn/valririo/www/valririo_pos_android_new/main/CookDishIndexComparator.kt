/*
 * Orders DishCategoryIndex items ascending by cookDishOrderIndex using compareValues, which places
 * a null index before any non-null one.
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kds.DishCategoryIndex

import java.util.Comparator

class CookDishIndexComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as DishCategoryIndex).cookDishOrderIndex,
        (b as DishCategoryIndex).cookDishOrderIndex,
    )
}

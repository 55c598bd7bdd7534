/*
 * Sorts KitchenProductItems by negated isUnCompleteProcess, so in ascending order items still in
 * process (false after negation) come before completed ones (true).
 */
package cn.valririo.www.valririo_pos_android_new.main

import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem

import java.util.Comparator

class PlateCompletionComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        !(a as KitchenProductItem).isUnCompleteProcess,
        !(b as KitchenProductItem).isUnCompleteProcess,
    )
}

/*
 * Used with a stable sort such as sortedWith, processes come out lowest sortOrder first, and equal
 * values keep their original order.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess

// 按工序的 sortOrder 升序比较。
class SortOrderComparator<T> : Comparator<SyncRestaurantKdsProcess> {
    override fun compare(first: SyncRestaurantKdsProcess, second: SyncRestaurantKdsProcess): Int {
        return compareValues(first.sortOrder, second.sortOrder)
    }
}

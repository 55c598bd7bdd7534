/*
 * Converts selected attributes between a merged form, where one record's selectedQty counts
 * identical selections, and an expanded form with one record per unit and quantity one. Merging
 * keeps first-seen key order, returns a lone entry unchanged and returns a deep copy of the first
 * entry for larger groups.
 */
@file:JvmName("ProductAttributeGrouper")

package app.checkout.discount

import cn.valririo.www.vo.SdkProductAttribute
import java.math.BigDecimal

/**
 * 把已选属性按"属性身份"归并（uid 优先，uid 全为 0 时回退到 attributeName），
 * 相同身份的多条合并成一条，selectedQty = 该身份下的数量。
 *
 * @param originalItems 原始属性列表，可能含重复项
 * @return 归并后的属性列表
 */
fun mergeAttributesByKey(originalItems: List<SdkProductAttribute>): List<SdkProductAttribute> {
    // One nonzero uid switches every entry to uid keys, so entries with uid 0 then share key 0
    // rather than being split by name. For example, uids 5, 5, 7 give a copy of the first uid-5
    // entry with selectedQty 2, followed by the uid-7 entry itself.
    val hasUid = originalItems.any { it.uid != 0L }
    val tmp = LinkedHashMap<Any?, MutableList<SdkProductAttribute>>()
    if (hasUid) {
        originalItems.forEach { tmp.getOrPut(it.uid) { mutableListOf() }.add(it) }
    } else {
        originalItems.forEach { tmp.getOrPut(it.attributeName) { mutableListOf() }.add(it) }
    }

    return tmp.keys.mapNotNull { key ->
        val group = tmp[key] ?: return@mapNotNull null
        if (group.isEmpty()) {
            null
        } else if (group.size > 1) {
            group[0].deepCopy().apply { selectedQty = group.size }
        } else {
            group[0]
        }
    }
}

/**
 * 把聚合形态（selectedQty = N）展开成"每个独立选项各一条，qty=1"的形态。
 *
 * @param originalItems 原始属性列表，可能含 selectedQty = N 的聚合记录
 * @return 展开后的列表；输入为 null/empty 时原样返回
 */
fun expandBySelectedQty(originalItems: List<SdkProductAttribute>?): List<SdkProductAttribute>? {
    if (originalItems.isNullOrEmpty()) return originalItems
    val expanded = mutableListOf<SdkProductAttribute>()
    for (attribute in originalItems) {
        // A selectedQty of 0 or below yields no copies, so that record drops out of the output.
        for (i in 0 until attribute.selectedQty) {
            val copy = attribute.deepCopy().apply {
                selectedQty = 1
                quantity = BigDecimal.ONE
            }
            expanded += copy
        }
    }
    return expanded
}

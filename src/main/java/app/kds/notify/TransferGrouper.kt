/*
 * Pairs items removed from one table with matching items added to a different table, taking them
 * from notification action details, and groups the rows involved. collectActionRows turns
 * transfer-code details into rows. matchTransferUnits splits each row's pending items into remove
 * and add units, then greedily pairs each remove unit with one unused add unit.
 * buildTransferGroups treats the paired rows as nodes of an undirected graph and emits one group
 * for each connected component. getTransferItemPairs flattens the groups back into pairs. The
 * object keeps no state, so every list is rebuilt on each call.
 */
package app.kds.notify

import cn.valririo.www.hostclient.communication.common.ClientActionType
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse

object TransferGrouper {

    /**
     * Holds one actionItem together with its parent detail and resolved type. Its position in the
     * rows list is the rowIndex that buildTransferGroups uses as a graph node.
     */
    data class TransferActionRow(
        val detailItem: NewNotifyResponse.ClientActionDetailItem,
        val actionItem: NewNotifyResponse.ClientActionItem,
        val actionType: ClientActionType
    )

    /**
     * Holds one pending item. orderIndex is its position across all rows in expansion order, and
     * findMatchingAddUnit uses it to prefer adds that come after the remove.
     */
    private data class IndexedTransferItemUnit(
        val orderIndex: Int,
        val rowIndex: Int,
        val row: TransferActionRow,
        val pendingIndex: Int,
        val pendingItem: NewNotifyResponse.ActionPendingOrderItemDetail
    )

    private data class IndexedTransferItemPair(
        val removeUnit: IndexedTransferItemUnit,
        val addUnit: IndexedTransferItemUnit
    )

    data class TransferItemPair(
        val removeRow: TransferActionRow,
        val addRow: TransferActionRow,
        val removeItem: NewNotifyResponse.ActionPendingOrderItemDetail,
        val addItem: NewNotifyResponse.ActionPendingOrderItemDetail
    )

    /**
     * removeRows and addRows are in ascending row index within one connected component.
     */
    data class TransferGroup(
        val removeRows: List<TransferActionRow>,
        val addRows: List<TransferActionRow>,
        val itemPairs: List<TransferItemPair>
    )

    /**
     * Only code 2008 passes, and collectActionRows drops details with any other code.
     */
    fun isTransferActionCode(actionCode: Int): Boolean {
        return actionCode == 2008
    }

    /**
     * 收集转台事件里的所有动作行。
     *
     * 只保留转台 actionCode 的事件，并把每个 actionItem 展开成一行；
     * 没有 clientActionType 的按 `ClientActionType.Default` 处理。
     */
    private fun collectActionRows(detailItems: List<NewNotifyResponse.ClientActionDetailItem>): List<TransferActionRow> {
        return detailItems
            .filter { isTransferActionCode(it.actionCode) }
            .flatMap { detailItem ->
                detailItem.actionItems.orEmpty().map { actionItem ->
                    TransferActionRow(
                        detailItem = detailItem,
                        actionItem = actionItem,
                        actionType = actionItem.clientActionType ?: ClientActionType.Default
                    )
                }
            }
    }

    /**
     * PartRemove counts as a remove, so partial removals can pair with adds too.
     */
    private fun isRemoveAction(actionType: ClientActionType): Boolean {
        return actionType == ClientActionType.Remove || actionType == ClientActionType.PartRemove
    }

    /**
     * Only Add counts, so units of Default or any other type never take part in matching.
     */
    private fun isAddAction(actionType: ClientActionType): Boolean {
        return actionType == ClientActionType.Add
    }

    fun buildTransferGroups(detailItems: List<NewNotifyResponse.ClientActionDetailItem>?): List<TransferGroup> {
        // 先按事件入口收集所有动作行，再找这些行之间的数量守恒关系。
        if (detailItems.isNullOrEmpty()) return emptyList()

        val rows = collectActionRows(detailItems)
        if (rows.isEmpty()) return emptyList()

        val matchedUnits = matchTransferUnits(rows)
        if (matchedUnits.isEmpty()) return emptyList()

        // 把配对后的 row 视为无向图，再按连通块分组。
        val adjacency = mutableMapOf<Int, MutableSet<Int>>()
        // Edges are stored in both directions so that a walk from any row reaches its whole
        // component. Repeated pairs between the same two rows collapse into one edge in the set.
        matchedUnits.forEach { pair ->
            adjacency.getOrPut(pair.removeUnit.rowIndex) { mutableSetOf() }.add(pair.addUnit.rowIndex)
            adjacency.getOrPut(pair.addUnit.rowIndex) { mutableSetOf() }.add(pair.removeUnit.rowIndex)
        }

        val visitedRows = mutableSetOf<Int>()
        // Keys are sorted and visitedRows is shared across start rows, so each component is walked
        // once from its lowest row index. The groups therefore come out in row order.
        return adjacency.keys.sorted().mapNotNull { startRowIndex ->
            if (!visitedRows.add(startRowIndex)) return@mapNotNull null

            val componentRowIndexes = mutableListOf<Int>()
            val queue = ArrayDeque<Int>()
            queue.add(startRowIndex)

            while (queue.isNotEmpty()) {
                val currentRowIndex = queue.removeFirst()
                componentRowIndexes.add(currentRowIndex)
                adjacency[currentRowIndex].orEmpty().forEach { nextRowIndex ->
                    if (visitedRows.add(nextRowIndex)) {
                        queue.add(nextRowIndex)
                    }
                }
            }

            // 按 actionType 把连通块里的行分成 remove 和 add。
            componentRowIndexes.sort()
            val componentRowIndexSet = componentRowIndexes.toHashSet()
            // For example, row 0 (remove, table A) is paired with row 1 (add, table B) and row 2
            // (add, table C). The graph becomes 0:{1,2}, 1:{0}, 2:{0}. That gives one component
            // [0,1,2] with removeRows [row0] and addRows [row1, row2].
            val componentRows = componentRowIndexes.map { rows[it] }
            val removeRows = componentRows.filter { isRemoveAction(it.actionType) }
            val addRows = componentRows.filter { isAddAction(it.actionType) }
            if (removeRows.isEmpty() || addRows.isEmpty()) return@mapNotNull null

            // itemPairs 取两端都在本连通块内的配对。
            val itemPairs = matchedUnits
                .filter {
                    // Both ends of an edge always lie in the same component, so each matched pair
                    // lands in exactly one group.
                    it.removeUnit.rowIndex in componentRowIndexSet &&
                        it.addUnit.rowIndex in componentRowIndexSet
                }
                .map { pair ->
                    TransferItemPair(
                        removeRow = pair.removeUnit.row,
                        addRow = pair.addUnit.row,
                        removeItem = pair.removeUnit.pendingItem,
                        addItem = pair.addUnit.pendingItem
                    )
                }
            if (itemPairs.isEmpty()) return@mapNotNull null

            TransferGroup(
                removeRows = removeRows,
                addRows = addRows,
                itemPairs = itemPairs
            )
        }
    }

    fun getTransferItemPairs(detailItems: List<NewNotifyResponse.ClientActionDetailItem>?): List<TransferItemPair> {
        // Pairs come out grouped by component, not in the order they were matched.
        return buildTransferGroups(detailItems).flatMap { it.itemPairs }
    }

    private fun matchTransferUnits(rows: List<TransferActionRow>): List<IndexedTransferItemPair> {
        val removeUnits = mutableListOf<IndexedTransferItemUnit>()
        val addUnits = mutableListOf<IndexedTransferItemUnit>()
        // orderIndex counts every pending item, including items on rows that are neither remove
        // nor add.
        var orderIndex = 0

        // 把每行的 pendingOrderItems 展开成单件，按 remove/add 分桶。
        rows.forEachIndexed { rowIndex, row ->
            row.actionItem.pendingOrderItems.orEmpty().forEachIndexed { pendingIndex, pendingItem ->
                val unit = IndexedTransferItemUnit(
                    orderIndex = orderIndex,
                    rowIndex = rowIndex,
                    row = row,
                    pendingIndex = pendingIndex,
                    pendingItem = pendingItem
                )
                orderIndex += 1
                when {
                    // The when has no else branch, so units of other types are dropped but have
                    // already advanced orderIndex.
                    isRemoveAction(row.actionType) -> removeUnits.add(unit)
                    isAddAction(row.actionType) -> addUnits.add(unit)
                }
            }
        }

        if (removeUnits.isEmpty() || addUnits.isEmpty()) return emptyList()

        val consumedAddUnits = BooleanArray(addUnits.size)
        val result = mutableListOf<IndexedTransferItemPair>()
        // Remove units claim add units in expansion order, so earlier removes get first pick. A
        // remove unit with no match is simply left out of the result.
        removeUnits.forEachIndexed { removeIndex, removeUnit ->
            val matchedAddIndex = findAddUnitForRemove(removeUnits, addUnits, consumedAddUnits, removeIndex)
            if (matchedAddIndex == null) return@forEachIndexed

            // Marking the add unit as consumed before the next remove means each add unit joins at
            // most one pair.
            consumedAddUnits[matchedAddIndex] = true
            result.add(
                IndexedTransferItemPair(
                    removeUnit = removeUnit,
                    addUnit = addUnits[matchedAddIndex]
                )
            )
        }

        return result
    }

    private fun findAddUnitForRemove(
        removeUnits: List<IndexedTransferItemUnit>,
        addUnits: List<IndexedTransferItemUnit>,
        consumedAddUnits: BooleanArray,
        currentRemoveIndex: Int
    ): Int? {
        // 第一层：优先找“同批次 payload 完全一致 + 同 uid + 同数量 + 不同 tableUid”的 add 单件。
        // 第二层：只有 payload 对不上时，才退回到“同 uid + 同数量 + 不同 tableUid”的保守兜底。
        val removeUnit = removeUnits[currentRemoveIndex]
        // The signature covers the remove row's whole pending list, not just this unit. For
        // example, items uid 5 qty 1.0 and uid 7 qty 2.0 give "5:1.0|7:2.0".
        val removeSignature = buildPendingItemSignature(removeUnit.row.actionItem.pendingOrderItems)

        // The strict pass requires the add row's pending list to have the same signature. If it
        // finds nothing, a second pass with a null signature drops that requirement.
        return findMatchingAddUnit(
            addUnits = addUnits,
            consumedAddUnits = consumedAddUnits,
            removeUnit = removeUnit,
            expectedSignature = removeSignature
        ) ?: findMatchingAddUnit(
            addUnits = addUnits,
            consumedAddUnits = consumedAddUnits,
            removeUnit = removeUnit,
            expectedSignature = null
        )
    }

    /**
     * Returns the lowest add index that matches and comes later in orderIndex, otherwise the
     * lowest matching index at any position. For example, with a remove at orderIndex 3 and
     * matching adds at 1 and 5, the add at 5 wins. If only the add at 1 matches, that one is used.
     */
    private fun findMatchingAddUnit(
        addUnits: List<IndexedTransferItemUnit>,
        consumedAddUnits: BooleanArray,
        removeUnit: IndexedTransferItemUnit,
        expectedSignature: String?
    ): Int? {
        // 优先找 remove 之后出现的 add；找不到再退回任意未消费的命中。
        return addUnits.indices.firstOrNull { addIndex ->
            isMatchingAddUnit(
                removeUnit = removeUnit,
                addUnit = addUnits[addIndex],
                consumedAddUnits = consumedAddUnits,
                addUnitIndex = addIndex,
                expectedSignature = expectedSignature
            ) && addUnits[addIndex].orderIndex > removeUnit.orderIndex
        } ?: addUnits.indices.firstOrNull { addIndex ->
            isMatchingAddUnit(
                removeUnit = removeUnit,
                addUnit = addUnits[addIndex],
                consumedAddUnits = consumedAddUnits,
                addUnitIndex = addIndex,
                expectedSignature = expectedSignature
            )
        }
    }

    private fun isMatchingAddUnit(
        removeUnit: IndexedTransferItemUnit,
        addUnit: IndexedTransferItemUnit,
        consumedAddUnits: BooleanArray,
        addUnitIndex: Int,
        expectedSignature: String?
    ): Boolean {
        if (consumedAddUnits[addUnitIndex]) return false
        // A remove and an add on the same table never pair, since a pair must move items between
        // tables.
        if (removeUnit.row.detailItem.tableUid == addUnit.row.detailItem.tableUid) return false
        if (removeUnit.pendingItem.uid != addUnit.pendingItem.uid) return false
        // The uid must be equal and the quantity must agree within 1e-6.
        if (!isSameQuantity(removeUnit.pendingItem.quantity, addUnit.pendingItem.quantity)) return false

        // A null expectedSignature turns off the payload comparison.
        return expectedSignature == null ||
            buildPendingItemSignature(addUnit.row.actionItem.pendingOrderItems) == expectedSignature
    }

    /**
     * Returns "" for a null or empty list. Sorting the entries makes the signature independent of
     * item order.
     */
    fun buildPendingItemSignature(items: List<NewNotifyResponse.ActionPendingOrderItemDetail>?): String {
        if (items.isNullOrEmpty()) return ""

        // 用排序后的 uid:quantity 以 | 拼成签名。
        return items
            .map { item -> "${item.uid}:${item.quantity}" }
            .sorted()
            .joinToString(separator = "|")
    }

    /**
     * Uses an absolute tolerance, so 1.0 and 1.0000005 count as the same quantity.
     */
    private fun isSameQuantity(left: Double, right: Double): Boolean {
        return kotlin.math.abs(left - right) < 1e-6
    }
}

package app.kds.notify

import cn.valririo.www.hostclient.communication.common.ClientActionType
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse
import app.db.ProductDao
import app.db.RestaurantTableDao
import kotlin.math.floor
import app.order2.tableFullName

/**
 * Holds no state of its own; the name caches are created per call to buildNotifyText and passed
 * down, so lookups are never shared between notifications.
 */
object ActionMessageBuilder {

    /**
     * Joins one detail item to one of its action items, so every later step can reach the table,
     * action code and remark alongside the pending order items. actionType is already known to be
     * non-null and not Default.
     */
    private data class NewNotifyActionRow(
        val detailItem: NewNotifyResponse.ClientActionDetailItem,
        val actionItem: NewNotifyResponse.ClientActionItem,
        val actionType: ClientActionType
    )

    /**
     * Returns null for null or empty input, or when every action item is filtered out. Otherwise
     * returns one text block per move, swap or single row, in input order, separated by a dashed
     * line.
     */
    fun buildNotifyText(detailItems: List<NewNotifyResponse.ClientActionDetailItem>?): String? {
        if (detailItems.isNullOrEmpty()) return null
        val rows = collectRows(detailItems)
        if (rows.isEmpty()) return null

        /**
         * These caches live only for this call, so each table or product name is normally looked
         * up once per notification however many blocks mention it.
         */
        val tableNameCache = HashMap<Long, String>()
        val productNameCache = HashMap<Long, String>()

        /**
         * Maps every remove or add action item of every transfer group back to its group, so
         * reaching any member row finds the whole group. If one action item sits in two groups,
         * toMap keeps the later group.
         */
        val groupedTransferMap = TransferGrouper.buildTransferGroups(detailItems)
            .flatMap { group ->
                (group.removeRows + group.addRows).map { row -> row.actionItem to group }
            }
            .toMap()
        /**
         * Maps a group member back to its position in rows; the mapNotNull calls below drop group
         * members whose action item is not among the collected rows.
         */
        val rowIndexByActionItem =
            rows.mapIndexed { index, row -> row.actionItem to index }.toMap()
        /**
         * Marks rows already folded into a move or swap block, so neither pass emits them a second
         * time.
         */
        val consumed = BooleanArray(rows.size)
        /**
         * Each block is paired with the index of its first row, so the final sort restores input
         * order even though blocks are built out of order.
         */
        val lines = mutableListOf<Pair<Int, String>>()

        for (index in rows.indices) {
            if (consumed[index]) continue
            val row = rows[index]
            val transferGroup = groupedTransferMap[row.actionItem]
            if (transferGroup != null) {
                val removeRows = transferGroup.removeRows.mapNotNull { rowIndexByActionItem[it.actionItem]?.let(rows::get) }
                val addRows = transferGroup.addRows.mapNotNull { rowIndexByActionItem[it.actionItem]?.let(rows::get) }
                val grouped = (removeRows + addRows)
                    .mapNotNull { rowIndexByActionItem[it.actionItem] }
                    .distinct()
                    .sorted()
                // A move needs rows on both sides and no member already used. For example, a group
                // removing row 0 from table A and adding row 2 on table B gives grouped [0, 2].
                // The block is keyed at 0 and row 2 is skipped later. If the check fails, the row
                // falls through to the swap check and then possibly to a single block.
                if (removeRows.isNotEmpty() && addRows.isNotEmpty() && grouped.isNotEmpty() && grouped.none { consumed[it] }) {
                    grouped.forEach { consumed[it] = true }
                    lines += grouped.first() to buildMoveText(removeRows, addRows, tableNameCache, productNameCache)
                    continue
                }
            }

            // Pairing is greedy. The first later match wins, and an empty signature matches any
            // candidate.
            if (isSwapActionCode(row.detailItem.actionCode)) {
                // Pair with a later, unconsumed row of the same action code on another table
                val signature = TransferGrouper.buildPendingItemSignature(row.actionItem.pendingOrderItems)
                val pairedIndex = ((index + 1) until rows.size).firstOrNull { candidateIndex ->
                    !consumed[candidateIndex] &&
                        rows[candidateIndex].detailItem.actionCode == row.detailItem.actionCode &&
                        rows[candidateIndex].detailItem.tableUid != row.detailItem.tableUid &&
                        (signature.isEmpty() || TransferGrouper.buildPendingItemSignature(rows[candidateIndex].actionItem.pendingOrderItems) == signature)
                }

                if (pairedIndex != null) {
                    consumed[index] = true
                    consumed[pairedIndex] = true
                    // The block is keyed at the earlier row's index. The paired row is consumed,
                    // so the loop skips it when it gets there.
                    lines += index to buildSwapText(row, rows[pairedIndex], tableNameCache, productNameCache)
                    continue
                }
            }
        }

        /**
         * Second pass: every row not taken by a move or swap, including members of a failed
         * transfer group and unpaired swap rows, gets its own block.
         */
        for (index in rows.indices) {
            if (consumed[index]) continue
            lines += index to buildSingleText(rows[index], tableNameCache, productNameCache)
        }

        return lines.sortedBy { it.first }.map { it.second }.takeIf { it.isNotEmpty() }?.joinToString("\n--------\n")
    }

    /**
     * Keeps the order of detail items, then of their action items. Detail items without action
     * items, and action items with a null or Default type, produce no rows.
     */
    private fun collectRows(detailItems: List<NewNotifyResponse.ClientActionDetailItem>): List<NewNotifyActionRow> {
        val rows = mutableListOf<NewNotifyActionRow>()
        for (detailItem in detailItems) {
            val actionItems = detailItem.actionItems ?: continue
            for (actionItem in actionItems) {
                val actionType = actionItem.clientActionType ?: continue
                if (actionType == ClientActionType.Default) continue
                rows += NewNotifyActionRow(detailItem = detailItem, actionItem = actionItem, actionType = actionType)
            }
        }
        return rows
    }

    private fun buildSingleText(
        row: NewNotifyActionRow,
        tableNameCache: MutableMap<Long, String>,
        productNameCache: MutableMap<Long, String>
    ): String {
        // Builds a single block from the action label and table name. The item line and the remark
        // line are left out when their text is empty.
        val tableName = getTableName(row.detailItem.tableUid, tableNameCache)
        val actionName = describeAction(row.actionType, row.detailItem.actionCode)
        val itemText = describeActionItem(row.actionItem, productNameCache)
        val content = StringBuilder()
        content.append("操作：").append(actionName)
        content.append("\n桌台：").append(tableName)
        if (itemText.isNotEmpty()) {
            content.append("\n菜品：").append(itemText)
        }
        row.detailItem.remark?.trim()?.takeIf { it.isNotEmpty() }?.let {
            content.append("\n备注：").append(it)
        }
        return content.toString()
    }

    private fun buildSwapText(
        fromRow: NewNotifyActionRow,
        toRow: NewNotifyActionRow,
        tableNameCache: MutableMap<Long, String>,
        productNameCache: MutableMap<Long, String>
    ): String {
        val fromTable = getTableName(fromRow.detailItem.tableUid, tableNameCache)
        val toTable = getTableName(toRow.detailItem.tableUid, tableNameCache)
        // Items are taken from the outgoing row, falling back to the incoming row only when the
        // first gives no text.
        val itemText = describeActionItem(fromRow.actionItem, productNameCache)
            .ifEmpty { describeActionItem(toRow.actionItem, productNameCache) }
        val content = StringBuilder()
        content.append("操作：换台")
        content.append("\n换出桌台：").append(fromTable)
        content.append("\n换入桌台：").append(toTable)
        if (itemText.isNotEmpty()) {
            content.append("\n菜品：").append(itemText)
        }
        // Remarks from both rows are trimmed, with blanks dropped and identical ones kept once,
        // then joined by a space.
        listOf(fromRow.detailItem.remark, toRow.detailItem.remark)
            .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
            .distinct()
            .takeIf { it.isNotEmpty() }
            ?.joinToString(" ")
            ?.let { content.append("\n备注：").append(it) }
        return content.toString()
    }

    private fun buildMoveText(
        removeRows: List<NewNotifyActionRow>,
        addRows: List<NewNotifyActionRow>,
        tableNameCache: MutableMap<Long, String>,
        productNameCache: MutableMap<Long, String>
    ): String {
        // Several rows on the same table give one name, since duplicate names are removed before
        // joining.
        val fromTables = removeRows
            .map { getTableName(it.detailItem.tableUid, tableNameCache) }
            .distinct()
            .joinToString("、")
        val toTables = addRows
            .map { getTableName(it.detailItem.tableUid, tableNameCache) }
            .distinct()
            .joinToString("、")
        // Uses the summed items of the remove side, and the add side only when the remove side
        // yields nothing.
        val itemText = describeOrderItems(removeRows.map { it.actionItem }, productNameCache)
            .ifEmpty { describeOrderItems(addRows.map { it.actionItem }, productNameCache) }
        val content = StringBuilder()
        content.append("操作：转菜")
        content.append("\n从桌台：").append(fromTables)
        content.append("\n转至：").append(toTables)
        if (itemText.isNotEmpty()) {
            content.append("\n菜品：").append(itemText)
        }
        (removeRows + addRows)
            .mapNotNull { it.detailItem.remark?.trim()?.takeIf(String::isNotEmpty) }
            .distinct()
            .takeIf { it.isNotEmpty() }
            ?.joinToString(" ")
            ?.let { content.append("\n备注：").append(it) }
        return content.toString()
    }

    private fun describeOrderItems(
        actionItems: List<NewNotifyResponse.ClientActionItem>,
        productNameCache: MutableMap<Long, String>
    ): String {
        if (actionItems.isEmpty()) return ""
        // linkedMapOf keeps first-seen order while summing quantities per uid. For example, uid 7
        // with 1.0 in one row and 0.5 in another becomes one entry, "name x1.5". Items with uid <=
        // 0 are skipped.
        val grouped = linkedMapOf<Long, Double>()
        actionItems.forEach { actionItem ->
            actionItem.pendingOrderItems?.forEach { orderItem ->
                if (orderItem.uid <= 0L) return@forEach
                grouped[orderItem.uid] = (grouped[orderItem.uid] ?: 0.0) + orderItem.quantity
            }
        }
        return grouped.entries
            .mapNotNull { (productUid, quantity) ->
                try {
                    "${getProductName(productUid, productNameCache)} x${formatQuantity(quantity)}"
                } catch (e: Exception) {
                    null
                }
            }
            .joinToString("、")
            .ifEmpty { "" }
    }

    private fun describeActionItem(
        actionItem: NewNotifyResponse.ClientActionItem,
        productNameCache: MutableMap<Long, String>
    ): String {
        // Unlike describeOrderItems, this lists each pending item as it stands, with no summing
        // and no uid filter. It returns an empty string when there are no items or every entry
        // fails.
        actionItem.pendingOrderItems?.let { orderItems ->
            val text = orderItems.mapNotNull { orderItem ->
                try {
                    "${getProductName(orderItem.uid, productNameCache)} x${formatQuantity(orderItem.quantity)}"
                } catch (e: Exception) {
                    null
                }
            }.joinToString("、")
            if (text.isNotEmpty()) return text
        }
        return ""
    }

    /**
     * Whole numbers print without a decimal, so 2.0 becomes "2" and 1.5 stays "1.5". Infinite
     * values keep their toString form.
     */
    private fun formatQuantity(quantity: Double): String =
        if (quantity == floor(quantity) && !quantity.isInfinite()) quantity.toInt().toString() else quantity.toString()

    /**
     * Order matters here: the swap and transfer codes are checked before the type, so their labels
     * win over the Add, Remove and other type labels. A Remove with code 2006 gets its own label,
     * and unmatched types get a generic label.
     */
    private fun describeAction(actionType: ClientActionType, actionCode: Int): String {
        return when {
            isSwapActionCode(actionCode) -> "换台"
            TransferGrouper.isTransferActionCode(actionCode) -> "转菜"
            actionType == ClientActionType.Add -> "加菜"
            actionType == ClientActionType.Remove -> if (actionCode == 2006) "整单作废" else "退菜"
            actionType == ClientActionType.PartRemove -> "部分退菜"
            actionType == ClientActionType.ZhuanCai -> "转菜"
            else -> "通知"
        }
    }

    /**
     * Shared by the pairing pass and describeAction, so an unpaired row with one of these codes is
     * still labelled as a swap.
     */
    private fun isSwapActionCode(actionCode: Int): Boolean {
        return actionCode == 1003 || actionCode == 2010
    }

    /**
     * The fallback name is cached too, so a missing product is not queried again during this call.
     * Exceptions from the lookup are not caught here; they reach the callers' try blocks.
     */
    private fun getProductName(productUid: Long, productNameCache: MutableMap<Long, String>): String {
        return productNameCache.getOrPut(productUid) {
            ProductDao.getInstance().findByUid(productUid)?.name ?: "未知菜品"
        }
    }

    private fun getTableName(tableUid: Long, tableNameCache: MutableMap<Long, String>): String {
        // A cached empty name is ignored and looked up again.
        tableNameCache[tableUid]?.takeIf { it.isNotEmpty() }?.let { return it }
        // A query that throws, or finds no row, yields the fallback label, which is then cached
        // like a real name.
        val tableName = try {
            RestaurantTableDao.getInstance()
                .query("uid=?", arrayOf(tableUid.toString()))
                ?.firstOrNull()
                ?.let { tableFullName(it) }
                ?: "未知桌台"
        } catch (e: Exception) {
            "未知桌台"
        }
        tableNameCache[tableUid] = tableName
        return tableName
    }
}

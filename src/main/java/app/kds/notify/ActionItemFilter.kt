/*
 * Filters a notification's action details down to the action items relevant to one station, and
 * also keeps items linked to a kept item. filterActionDetails first marks items that pass a table
 * check, a station-product check and a visibility check. It then builds a two-way pairing map from
 * TransferGrouper's transfer groups and from matching 1003/2010 details, so an item whose partner
 * was marked survives too. Details left with no items are dropped, each with a reason string, and
 * the kept details are returned as new objects. All working state lives inside one call, and a
 * summary goes to logInfo.
 */
package app.kds.notify

import cn.valririo.www.hostclient.communication.common.ClientActionType
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse.ActionPendingOrderItemDetail
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse.ClientActionDetailItem
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse.ClientActionItem

object ActionItemFilter {

    fun filterActionDetails(
        detailItems: List<ClientActionDetailItem>?,
        selectedStationUid: Long,
        stationProductUids: Set<Long>,
        stationTableUids: Set<Long>,
        visibleTableProductKeys: Set<String>,
        logInfo: (String) -> Unit
    ): List<ClientActionDetailItem>? {
        // A null input returns null and an empty input returns an empty list, both before anything
        // is logged.
        if (detailItems == null) {
            return null
        }
        if (detailItems.isEmpty()) {
            return emptyList()
        }

        // An empty station table or product set means no constraint on that dimension, so every
        // table or product passes.
        val hasStationTableConstraint = stationTableUids.isNotEmpty()
        val hasStationProductConstraint = stationProductUids.isNotEmpty()
        // Pairs are built from the full, unfiltered list, so a partner on a table that fails the
        // station checks can still be kept through its matched partner.
        val actionPairs = buildActionPairs(detailItems)
        // Marks from every detail are collected before any detail is filtered, so the second pass
        // can keep an item whose partner lies in a later detail.
        val matchedActionItems = HashSet<ClientActionItem>()

        for (detailItem in detailItems) {
            val actionItems = detailItem.actionItems
            if (actionItems.isNullOrEmpty()) {
                continue
            }

            // With a table constraint, a tableUid of 0 or below never matches. For example, with
            // stationTableUids={5}, only details with tableUid 5 are scanned.
            val tableMatch = !hasStationTableConstraint ||
                (detailItem.tableUid > 0 && stationTableUids.contains(detailItem.tableUid))
            if (!tableMatch) {
                continue
            }

            for (actionItem in actionItems) {
                // Both checks must hold. An item without pending items passes the product check
                // but always fails the visibility check.
                if (isStationProductMatched(actionItem, hasStationProductConstraint, stationProductUids) &&
                    isVisibleActionItem(detailItem.tableUid, detailItem.actionCode, actionItem, visibleTableProductKeys)
                ) {
                    matchedActionItems.add(actionItem)
                }
            }
        }

        // In the second pass, details with no action items, or with none kept, are dropped and
        // counted; their reasons feed the log line.
        val filteredDetailItems = ArrayList<ClientActionDetailItem>(detailItems.size)
        val droppedReasons = ArrayList<String>()
        var droppedCount = 0
        for (detailItem in detailItems) {
            val actionItems = detailItem.actionItems
            if (actionItems.isNullOrEmpty()) {
                droppedReasons.add("tableUid=${detailItem.tableUid}, actionCode=${detailItem.actionCode}, reason=empty_action_items")
                droppedCount++
                continue
            }

            // An item is kept when it matched itself or is paired with a matched item
            val filteredActionItems = actionItems.filter { actionItem ->
                matchedActionItems.contains(actionItem) ||
                    (actionPairs[actionItem]?.any { pairedItem -> matchedActionItems.contains(pairedItem) } == true)
            }
            if (filteredActionItems.isEmpty()) {
                droppedReasons.add(
                    describeDroppedDetail(
                        detailItem,
                        hasStationTableConstraint,
                        stationTableUids,
                        hasStationProductConstraint,
                        stationProductUids,
                        visibleTableProductKeys
                    )
                )
                droppedCount++
                continue
            }

            // Each kept detail is a new object holding a fresh list of the kept items, so the
            // input details and their lists are not changed.
            filteredDetailItems.add(ClientActionDetailItem().apply {
                tableUid = detailItem.tableUid
                remark = detailItem.remark
                actionCode = detailItem.actionCode
                this.actionItems = ArrayList(filteredActionItems)
            })
        }

        // At most ten drop reasons are joined with " | ". With 13 reasons, the first 10 are
        // printed followed by " ...(3 more)".
        logInfo(
            "kdsV2 NewNotify 过滤结果：before=${detailItems.size}, after=${filteredDetailItems.size}, " +
                "dropped=$droppedCount, visiblePairs=${visibleTableProductKeys.size}, station=$selectedStationUid" +
                if (droppedReasons.isEmpty()) "" else ", droppedReasons=${droppedReasons.take(10).joinToString(" | ")}" +
                    if (droppedReasons.size > 10) " ...(${droppedReasons.size - 10} more)" else ""
        )

        return filteredDetailItems
    }

    /**
     * Both steps add to the same map, so an item may gain partners from a transfer group and from
     * a matched 1003/2010 pair.
     */
    private fun buildActionPairs(detailItems: List<ClientActionDetailItem>): MutableMap<ClientActionItem, MutableSet<ClientActionItem>> {
        val actionPairs = HashMap<ClientActionItem, MutableSet<ClientActionItem>>()
        addPairsFromGroups(detailItems, actionPairs)
        pairMatchingDetails(detailItems, actionPairs)
        return actionPairs
    }

    private fun addPairsFromGroups(
        detailItems: List<ClientActionDetailItem>,
        actionPairs: MutableMap<ClientActionItem, MutableSet<ClientActionItem>>
    ) {
        // Each removed row is linked with every added row of its group. For example, 2 removed and
        // 3 added rows give 6 links, each stored in both directions.
        val transferGroups = TransferGrouper.buildTransferGroups(detailItems)
        for (group in transferGroups) {
            for (removed in group.removeRows) {
                for (added in group.addRows) {
                    linkActionItems(actionPairs, removed.actionItem, added.actionItem)
                }
            }
        }
    }

    // Pairs each detail of code 1003/2010 with the first later unused detail of the same code
    // on another table whose action items have the same pending item key
    private fun pairMatchingDetails(
        detailItems: List<ClientActionDetailItem>,
        actionPairs: MutableMap<ClientActionItem, MutableSet<ClientActionItem>>
    ) {
        // used marks detail indices that already belong to a pair, so each detail joins at most
        // one pair.
        val used = BooleanArray(detailItems.size)
        for (i in detailItems.indices) {
            if (used[i]) {
                continue
            }
            val source = detailItems[i]
            if (!isIgnoredActionCode(source.actionCode)) {
                continue
            }
            val sourceItems = source.actionItems
            if (sourceItems.isNullOrEmpty()) {
                continue
            }

            // The key is empty only when it comes from a single action item without pending items.
            // The key check is then skipped, and the first eligible target is taken.
            val sourceKey = buildActionItemsKey(sourceItems)
            var pairedIndex = -1
            for (j in i + 1 until detailItems.size) {
                if (used[j]) {
                    continue
                }
                val target = detailItems[j]
                if (target.actionCode != source.actionCode) {
                    continue
                }
                if (target.tableUid == source.tableUid) {
                    continue
                }
                val targetItems = target.actionItems
                if (targetItems.isNullOrEmpty()) {
                    continue
                }
                if (sourceKey.isNotEmpty() && buildActionItemsKey(targetItems) != sourceKey) {
                    continue
                }
                pairedIndex = j
                break
            }

            if (pairedIndex < 0) {
                continue
            }

            val target = detailItems[pairedIndex]
            val targetItems = target.actionItems ?: continue
            // Indices are marked only once a partner is found. An unpaired source stays unmarked,
            // but because searches only look forward from i+1, no later source can pick it.
            used[i] = true
            used[pairedIndex] = true
            // Every source item is linked with every target item, so a match on either side keeps
            // the whole other side.
            for (sourceItem in sourceItems) {
                for (targetItem in targetItems) {
                    linkActionItems(actionPairs, sourceItem, targetItem)
                }
            }
        }
    }

    private fun linkActionItems(
        actionPairs: MutableMap<ClientActionItem, MutableSet<ClientActionItem>>,
        firstActionItem: ClientActionItem,
        secondActionItem: ClientActionItem
    ) {
        // Linking in both directions keeps the map symmetric, and the sets keep a repeated link
        // from being stored twice.
        actionPairs.getOrPut(firstActionItem) { LinkedHashSet() }.add(secondActionItem)
        actionPairs.getOrPut(secondActionItem) { LinkedHashSet() }.add(firstActionItem)
    }

    /**
     * Details with these two codes are the only ones paired across tables. Their Add items also
     * get no shortcut in the visibility check.
     */
    private fun isIgnoredActionCode(actionCode: Int): Boolean {
        return actionCode == 1003 || actionCode == 2010
    }

    /**
     * The key does not depend on order. Pending keys are sorted and joined with "||", and each
     * pending key is itself sorted, so the same items in any order give the same key.
     */
    private fun buildActionItemsKey(actionItems: List<ClientActionItem>?): String {
        if (actionItems.isNullOrEmpty()) {
            return ""
        }

        val pendingKeys = ArrayList<String>(actionItems.size)
        for (actionItem in actionItems) {
            pendingKeys.add(buildPendingItemsKey(actionItem.pendingOrderItems))
        }
        pendingKeys.sort()
        return pendingKeys.joinToString(separator = "||")
    }

    private fun buildPendingItemsKey(items: List<ActionPendingOrderItemDetail>?): String {
        if (items.isNullOrEmpty()) {
            return ""
        }

        val itemKeys = ArrayList<String>(items.size)
        for (item in items) {
            // For example, pending items (uid 7, qty 2) and (uid 3, qty 1) give "3:1|7:2". The
            // sort is by string, which only needs to be consistent.
            itemKeys.add(item.uid.toString() + ":" + item.quantity.toString())
        }
        itemKeys.sort()
        return itemKeys.joinToString(separator = "|")
    }

    private fun isStationProductMatched(
        actionItem: ClientActionItem,
        hasStationProductConstraint: Boolean,
        stationProductUids: Set<Long>
    ): Boolean {
        // An item with no pending items passes, because there is no product to test against the
        // station.
        if (!hasStationProductConstraint) {
            return true
        }
        val pendingItems = actionItem.pendingOrderItems
        if (pendingItems.isNullOrEmpty()) {
            return true
        }
        return pendingItems.any { stationProductUids.contains(it.uid) }
    }

    private fun isVisibleActionItem(
        tableUid: Long,
        actionCode: Int,
        actionItem: ClientActionItem,
        visibleTableProductKeys: Set<String>
    ): Boolean {
        // A tableUid of 0 or below can never be visible, whatever the action type.
        if (tableUid <= 0) {
            return false
        }

        val pendingItems = actionItem.pendingOrderItems
        if (pendingItems.isNullOrEmpty()) {
            return false
        }

        // Add items with codes other than 1003 and 2010 are visible whenever any pending uid is
        // positive, without consulting visibleTableProductKeys.
        if (actionItem.clientActionType == ClientActionType.Add && !isIgnoredActionCode(actionCode)) {
            return pendingItems.any { it.uid > 0 }
        }

        if (visibleTableProductKeys.isEmpty()) {
            return false
        }

        // The key joins the table and the product with '#'. For example, tableUid 12 and uid 40
        // give "12#40".
        return pendingItems.any { it.uid > 0 && visibleTableProductKeys.contains("$tableUid#${it.uid}") }
    }

    /**
     * Counts a reason per action item and keeps the order in which each reason first appears. For
     * example, three items give "station_product_not_matched=2;visible_pairs_empty=1".
     */
    private fun describeDroppedDetail(
        detailItem: ClientActionDetailItem,
        hasStationTableConstraint: Boolean,
        stationTableUids: Set<Long>,
        hasStationProductConstraint: Boolean,
        stationProductUids: Set<Long>,
        visibleTableProductKeys: Set<String>
    ): String {
        val items = detailItem.actionItems
        if (items.isNullOrEmpty()) {
            return "tableUid=${detailItem.tableUid}, actionCode=${detailItem.actionCode}, reason=empty_action_items"
        }

        val reasonCounts = LinkedHashMap<String, Int>()
        for (actionItem in items) {
            val reason = explainUnmatchedReason(
                detailItem.tableUid,
                actionItem,
                detailItem.actionCode,
                hasStationTableConstraint,
                stationTableUids,
                hasStationProductConstraint,
                stationProductUids,
                visibleTableProductKeys
            )
            reasonCounts[reason] = (reasonCounts[reason] ?: 0) + 1
        }

        val reasonText = reasonCounts.entries.joinToString(separator = ";") { "${it.key}=${it.value}" }
        return "tableUid=${detailItem.tableUid}, actionCode=${detailItem.actionCode}, actionItems=${items.size}, reason=$reasonText"
    }

    /**
     * Repeats the first pass's table, product and visibility checks in the same order and names
     * the first one that fails. "unexpected_unmatched_state" is returned when none of the checks
     * fails.
     */
    private fun explainUnmatchedReason(
        tableUid: Long,
        actionItem: ClientActionItem,
        actionCode: Int,
        hasStationTableConstraint: Boolean,
        stationTableUids: Set<Long>,
        hasStationProductConstraint: Boolean,
        stationProductUids: Set<Long>,
        visibleTableProductKeys: Set<String>
    ): String {
        // The table reason applies to the whole detail, so every item of that detail reports it.
        if (hasStationTableConstraint && (tableUid <= 0 || !stationTableUids.contains(tableUid))) {
            return "table_not_matched"
        }

        val pendingItems = actionItem.pendingOrderItems
        if (hasStationProductConstraint && !pendingItems.isNullOrEmpty()) {
            val productMatched = pendingItems.any { stationProductUids.contains(it.uid) }
            if (!productMatched) {
                return "station_product_not_matched"
            }
        }

        // These reasons follow the order of the Add branch in isVisibleActionItem: table, then
        // pending items, then uid.
        if (actionItem.clientActionType == ClientActionType.Add && !isIgnoredActionCode(actionCode)) {
            if (tableUid <= 0) {
                return "table_uid_invalid"
            }
            if (pendingItems.isNullOrEmpty()) {
                return "pending_items_empty"
            }
            if (pendingItems.none { it.uid > 0 }) {
                return "pending_item_uid_invalid"
            }
            return "unexpected_unmatched_state"
        }

        // Outside the Add branch, an empty visible set is reported before an invalid table, even
        // though the visibility check tests the table first.
        if (visibleTableProductKeys.isEmpty()) {
            return "visible_pairs_empty"
        }
        if (tableUid <= 0) {
            return "table_uid_invalid"
        }
        if (pendingItems.isNullOrEmpty()) {
            return "pending_items_empty"
        }

        val matchedByVisiblePair = pendingItems.any { it.uid > 0 && visibleTableProductKeys.contains("$tableUid#${it.uid}") }
        if (!matchedByVisiblePair) {
            return "visible_product_not_matched"
        }
        return "unexpected_unmatched_state"
    }
}

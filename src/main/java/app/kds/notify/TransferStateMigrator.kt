/*
 * Carries kitchen-side state over from old pending order item uids to new ones after a table
 * transfer. applyTransferMigration gets item pairs from TransferGrouper and hands each one to
 * migratePendingItem. That method calls the kitchen item table and split DAO helpers with the old
 * and new uids, then logs. The result is true when at least one pair migrated.
 */
package app.kds.notify

import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse
import app.db.KitchenProductItemExtTable
import app.db.KitchenProductSplitExtDao
import app.log.SdkLogger

object TransferStateMigrator {

    private fun migratePendingItem(
        removeItem: NewNotifyResponse.ActionPendingOrderItemDetail,
        addItem: NewNotifyResponse.ActionPendingOrderItemDetail,
        fromTableUid: Long,
        toTableUid: Long
    ): Boolean {
        val oldPendingOrderItemUid = removeItem.pendingOrderItemUid
        // A non-positive uid is treated as absent.
        if (oldPendingOrderItemUid <= 0L) return false

        // 只有新旧 pendingOrderItemUid 都有效且不同才迁移。
        val newPendingOrderItemUid = addItem.pendingOrderItemUid
        if (newPendingOrderItemUid <= 0L || newPendingOrderItemUid == oldPendingOrderItemUid) return false

        val migratedKitchenItem = KitchenProductItemExtTable.moveUidAndNotify(
            oldPendingOrderItemUid,
            newPendingOrderItemUid
        )
        val migratedSplitRows = KitchenProductSplitExtDao.copyAndNotify(
            oldPendingOrderItemUid,
            newPendingOrderItemUid
        )
        // Only the presence of a returned item or of split rows is checked. When both are absent,
        // the pair counts as not migrated and nothing is logged.
        if (migratedKitchenItem == null && migratedSplitRows.isEmpty()) {
            return false
        }

        SdkLogger.getInstance().info(
            "kdsV2 transfer state migrated: fromTable=$fromTableUid, toTable=$toTableUid, " +
                "productUid=${removeItem.uid}, oldPendingOrderItemUid=$oldPendingOrderItemUid, " +
                "newPendingOrderItemUid=$newPendingOrderItemUid, splitCount=${migratedSplitRows.size}"
        )
        return true
    }

    fun applyTransferMigration(detailItems: List<NewNotifyResponse.ClientActionDetailItem>?): Boolean {
        // 只处理配对/连通块成组后的 TransferItemPair，每个配对都尝试迁移。
        val transferItemPairs = TransferGrouper.getTransferItemPairs(detailItems)
        if (transferItemPairs.isEmpty()) return false

        // migratePendingItem comes before || hasMigrated so that every pair is attempted. With the
        // operands swapped, the first success would skip all later pairs.
        return transferItemPairs.fold(false) { hasMigrated, transferPair ->
            migratePendingItem(
                removeItem = transferPair.removeItem,
                addItem = transferPair.addItem,
                fromTableUid = transferPair.removeRow.detailItem.tableUid,
                toTableUid = transferPair.addRow.detailItem.tableUid
            ) || hasMigrated
        }
    }
}

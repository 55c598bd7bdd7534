/*
 * Holds one order-detail row, which is either a single PendingOrderItem or a promotion combo given
 * as a list of PendingOrderItems, along with its OrderBatch and an int type. The kind of row that
 * is set decides its identity. equals, hashCode and hasSameQuantity compare the single item
 * itself, or the promotionComboGroupBatchNo of the first combo item. collectItems flattens rows
 * back into plain items, and the Parcelable methods carry a row through a Parcel in a fixed field
 * order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter

import android.os.Parcel
import android.os.Parcelable
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrderItem

class EvvoVelGroupOrderItem(
    val pendingOrderItem: PendingOrderItem?,
    val combPendingOrderItems: MutableList<PendingOrderItem>?,
    val orderBatch: OrderBatch,
    val type: Int = 0,
) : Parcelable {
    /**
     * Needs pendingOrderItem or a non-empty combo list; if pendingOrderItem is null and the list
     * is null or empty, the !! or the [0] throws.
     */
    val pendingOrderUid: Long
        get() = (pendingOrderItem ?: combPendingOrderItems!![0]).pendingOrderUid

    /**
     * Appends into the caller's list instead of returning one, so several rows can be flattened
     * into one list in turn.
     */
    fun collectItems(pendingOrderItems: MutableList<PendingOrderItem>) {
        if (pendingOrderItem != null) {
            pendingOrderItems.add(pendingOrderItem)
        } else {
            pendingOrderItems.addAll(combPendingOrderItems!!)
        }
    }

    /**
     * Items are cloned so that edits to the copy leave this row alone, but orderBatch is passed on
     * as the same reference and type takes its default of 0.
     */
    fun copy(): EvvoVelGroupOrderItem {
        val newP = pendingOrderItem?.clone()
        val newC = combPendingOrderItems?.mapTo(ArrayList()) {
            it.clone()
        }
        return EvvoVelGroupOrderItem(newP, newC, orderBatch)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other is EvvoVelGroupOrderItem) {
            // A single row and a combo row never match, because each branch needs both sides to be
            // of the same kind and otherwise falls through to false.
            if (pendingOrderItem != null && other.pendingOrderItem != null) {
                return pendingOrderItem == other.pendingOrderItem
            }

            if (combPendingOrderItems != null && other.combPendingOrderItems != null) {
                // Two combos are equal when their first items share a promotionComboGroupBatchNo;
                // the other items are not compared.
                val p1 = combPendingOrderItems[0]
                val p2 = other.combPendingOrderItems[0]
                return p1.promotionComboGroupBatchNo.equals(p2.promotionComboGroupBatchNo)
            }
        }

        return false
    }

    /**
     * Stricter than equals, since the counts must match too: two equal items with quantity 2 and 3
     * give false.
     */
    fun hasSameQuantity(other: EvvoVelGroupOrderItem): Boolean {
        if (pendingOrderItem != null && other.pendingOrderItem != null) {
            return pendingOrderItem == other.pendingOrderItem && pendingOrderItem.quantity == other.pendingOrderItem.quantity
        }

        if (combPendingOrderItems != null && other.combPendingOrderItems != null) {
            val p1 = combPendingOrderItems[0]
            val p2 = other.combPendingOrderItems[0]
            return p1.promotionComboGroupBatchNo.equals(p2.promotionComboGroupBatchNo) && p1.promotionComboGroupQuantity == p2.promotionComboGroupQuantity
        }

        return false
    }

    /**
     * Follows the identity rule of equals: the single item's hash, or the hash of the first
     * combo item's promotionComboGroupBatchNo.
     */
    override fun hashCode(): Int {
        if (pendingOrderItem != null) {
            return pendingOrderItem.hashCode()
        }
        return combPendingOrderItems?.firstOrNull()?.promotionComboGroupBatchNo.hashCode()
    }

    override fun toString(): String {
        return "EvvoVelGroupOrderItem(pendingOrderItem=$pendingOrderItem, combPendingOrderItems=$combPendingOrderItems, orderBatch=$orderBatch, type=$type)"
    }

    override fun describeContents() = 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(pendingOrderItem)



            // A 0/1 flag comes before the size, so a null list and an empty list stay distinct;
            // createFromParcel must read in exactly this order.
            if (combPendingOrderItems == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(combPendingOrderItems.size)
                for (combItem in combPendingOrderItems) {
                    writeSerializable(combItem)
                }
            }

            writeSerializable(orderBatch)
            writeInt(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<EvvoVelGroupOrderItem> {
        override fun createFromParcel(parcel: Parcel): EvvoVelGroupOrderItem {
            val pendingOrderItem = parcel.readSerializable() as PendingOrderItem?
            val combSize = parcel.readInt()
            val combPendingOrderItems = if (combSize == 0) {
                null
            } else {
                val size = parcel.readInt()
                val arr = ArrayList<PendingOrderItem>(size)

                for (i in 0 until size) {
                    arr.add(parcel.readSerializable() as PendingOrderItem)
                }

                arr
            }

            val orderBatch = parcel.readSerializable() as OrderBatch
            val type = parcel.readInt()
            return EvvoVelGroupOrderItem(pendingOrderItem, combPendingOrderItems, orderBatch, type)
        }

        override fun newArray(size: Int): Array<EvvoVelGroupOrderItem?> = arrayOfNulls(size)
    }

}

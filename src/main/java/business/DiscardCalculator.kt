package business

import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.DiscardItem
import java.math.BigDecimal

/**
 * Quantity arithmetic of the discard (loss) record screens.
 */
object DiscardCalculator {

    /** The change of a line's quantity: newQty - oldQty. */
    @JvmStatic
    fun calcDiffQty(newQty: BigDecimal, oldQty: BigDecimal): BigDecimal = newQty.subtract(oldQty)

    /** The summed quantity of the pairs that belong to the product. */
    @JvmStatic
    fun sumReverseQuantity(productUid: Long, pairs: List<Pair<Long, BigDecimal>>): BigDecimal =
        pairs.filter { it.first == productUid }.fold(BigDecimal.ZERO) { sum, pair -> sum.add(pair.second) }

    /**
     * The lines to submit for an approved record whose quantities were edited: one line per changed
     * item, carrying only the change; empty when no quantity changed.
     */
    @JvmStatic
    fun buildDiscardItems(items: List<DiscardItem>, originalQuantities: Map<Long, BigDecimal>): List<DiscardInventoryItem> {
        val result = ArrayList<DiscardInventoryItem>()
        for (item in items) {
            val diff = calcDiffQty(item.quantity, originalQuantities[item.id] ?: item.quantity)
            if (diff.signum() == 0) continue
            val line = DiscardInventoryItem()
            line.setProductUid(item.productUid)
            item.productUnitUid?.let { line.setProductUnitUid(it) }
            line.setQuantity(diff)
            line.setBuyPrice(item.buyPrice)
            line.setName(item.name)
            line.setBarcode(item.barcode)
            line.setCategory(item.category)
            line.setReasonUid(item.reasonUid)
            line.setReason(item.reason)
            result.add(line)
        }
        return result
    }
}

/*
 * Serializable line item for a package product, whose equality rests only on its barcode and its
 * two nullable combo group ids; names, prices and quantities are left out.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class PackageProduct(var goodName: String, var unitPrice: BigDecimal, var totalPrice: BigDecimal, var barcode: String,
                          var quantity: BigDecimal, var originalQuantity: BigDecimal, var discountAmount: BigDecimal,
                          var promotionComboGroupUId: String?, var promotionComboGroupBatchUid: String?) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -26263
    }

    /**
     * Two items that differ only in name, price or quantity compare equal, so a HashSet or
     * distinct() keeps just one of them, and indexOf or contains match on these three fields
     * alone.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> {
                false
            }
            other !is PackageProduct -> {
                false
            }
            else -> {
                // Two null group ids count as a match, since Kotlin == on two nulls is true.
                barcode == other.barcode
                        && promotionComboGroupUId == other.promotionComboGroupUId
                        && promotionComboGroupBatchUid == other.promotionComboGroupBatchUid
            }
        }
    }

    /**
     * The fields compared in equals are folded in with the usual 31 multiplier; a null group id adds 0.
     */
    override fun hashCode(): Int {
        var result = barcode.hashCode()
        result = 31 * result + (promotionComboGroupUId?.hashCode() ?: 0)
        result = 31 * result + (promotionComboGroupBatchUid?.hashCode() ?: 0)
        return result
    }
}

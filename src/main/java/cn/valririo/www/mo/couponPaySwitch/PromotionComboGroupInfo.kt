/*
 * Holds one promotion combo group as a serializable value whose equality is narrowed to its
 * identity fields, so hash sets and maps keyed by it merge entries that differ only in SKU code,
 * name or price.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class PromotionComboGroupInfo(
    var thirdPartySkuCode: String?,
    var promotionComboGroupUId: Long,
    var promotionComboGroupBatchUid: String,
    var promotionComboGroupQuantity: BigDecimal,
    var promotionComboGroupName: String,
    var promotionComboGroupPrice: BigDecimal
) : Serializable {
    companion object {
        /**
         * Readers must declare this same value; changing it makes previously serialized instances
         * fail to deserialize.
         */
        private const val serialVersionUID = 6381531958564636758L
    }

    // Only the group uid, batch uid and quantity decide equality; SKU code, name and price are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != PromotionComboGroupInfo::class.java) return false

        other as PromotionComboGroupInfo

        if (promotionComboGroupUId != other.promotionComboGroupUId) return false
        if (promotionComboGroupBatchUid != other.promotionComboGroupBatchUid) return false
        // BigDecimal equals also compares scale, so quantities 2 and 2.0 are not equal.
        if (promotionComboGroupQuantity != other.promotionComboGroupQuantity) return false

        return true
    }

    override fun hashCode(): Int {
        // Quantity is left out of the hash; equal objects still share uid and batch uid, so their
        // hashes match.
        var result = promotionComboGroupUId.hashCode()
        result = 31 * result + promotionComboGroupBatchUid.hashCode()
        return result
    }
}

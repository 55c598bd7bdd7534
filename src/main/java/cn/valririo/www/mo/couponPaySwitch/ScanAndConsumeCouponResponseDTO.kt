/*
 * Carries coupon codes, order numbers, amounts and coupon descriptors as one serializable value,
 * with hand-written equals and hashCode that cover every constructor field, so two responses match
 * only when all sixteen fields match.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class ScanAndConsumeCouponResponseDTO(
    var couponCodes: List<String>,
    var localOrderNo: String,
    var totalAmount: BigDecimal,
    var subjectAmount: BigDecimal,
    var overFlowAmount: BigDecimal,
    var couponType: Byte,
    var discountType: String,
    var couponGroupName: String,
    var type: String,
    var couponName: String,
    var actualBuyPrice: BigDecimal,
    var originalPrice: BigDecimal,
    var couponOrderNo: String,
    var discountAmount: BigDecimal,
    var bookAmount: BigDecimal,
    var discountInfo: String
    ): Serializable {
    companion object {
        /**
         * Readers must declare this same value; changing it makes previously serialized instances
         * fail to deserialize.
         */
        private const val serialVersionUID = -7977422L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Data classes are final, so this type test accepts only instances of this exact class and
        // rejects null.
        if (other !is ScanAndConsumeCouponResponseDTO) return false

        // List equality is element by element in order, so the same codes in a different order are
        // unequal.
        if (couponCodes != other.couponCodes) return false
        if (localOrderNo != other.localOrderNo) return false
        // BigDecimal fields compare value and scale, so 10.0 and 10.00 differ here, just as their
        // hash codes differ.
        if (totalAmount != other.totalAmount) return false
        if (subjectAmount != other.subjectAmount) return false
        if (overFlowAmount != other.overFlowAmount) return false
        if (couponType != other.couponType) return false
        if (discountType != other.discountType) return false
        if (couponGroupName != other.couponGroupName) return false
        if (type != other.type) return false
        if (couponName != other.couponName) return false
        if (actualBuyPrice != other.actualBuyPrice) return false
        if (originalPrice != other.originalPrice) return false
        if (couponOrderNo != other.couponOrderNo) return false
        if (discountAmount != other.discountAmount) return false
        if (bookAmount != other.bookAmount) return false
        if (discountInfo != other.discountInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field with the multiply-by-31 step in the same order as equals, so objects
        // that are equal always hash alike.
        var result = couponCodes.hashCode()
        result = 31 * result + localOrderNo.hashCode()
        result = 31 * result + totalAmount.hashCode()
        result = 31 * result + subjectAmount.hashCode()
        result = 31 * result + overFlowAmount.hashCode()
        // The Byte is widened and added as its numeric value; a couponType of 3 adds 3 to 31 times
        // the running total.
        result = 31 * result + couponType
        result = 31 * result + discountType.hashCode()
        result = 31 * result + couponGroupName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + couponName.hashCode()
        result = 31 * result + actualBuyPrice.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + couponOrderNo.hashCode()
        result = 31 * result + discountAmount.hashCode()
        result = 31 * result + bookAmount.hashCode()
        result = 31 * result + discountInfo.hashCode()
        return result
    }
}

package cn.valririo.www.mo

import app.config.RamStatic
import cn.valririo.www.vo.CustomerPromotionCoupon
import java.io.Serializable
import java.math.BigDecimal

/**
 * Raw answer of a third-party coupon lookup: result holds the coupon codes found and
 * couponDetails what was paid for each. Two results are equal when they list the same codes.
 */
class FindCouponResult : Serializable {

    var status: String? = null
    var result: Array<String> = emptyArray()
    var couponDetails: Array<CouponDetail>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FindCouponResult) return false
        return result.contentEquals(other.result)
    }

    override fun hashCode(): Int = result.contentHashCode()

    companion object {
        private const val serialVersionUID = 1L
    }
}

/**
 * What the customer actually paid for the coupon: the pay amount of its detail in the lookup
 * results plus the platform amount when there is one. Null when no result lists the code.
 */
fun getRealBuyPrice(coupon: CustomerPromotionCoupon): BigDecimal? {
    val results = RamStatic.session?.sellingData?.findCouponResults ?: return null
    for (result in results) {
        val details = result?.couponDetails ?: continue
        for (detail in details) {
            if (detail.code == coupon.code) {
                var price = detail.payAmount ?: return null
                if (detail.platformAmount != null) {
                    price = price.add(detail.platformAmount)
                }
                return price
            }
        }
    }
    return null
}

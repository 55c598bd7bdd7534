/*
 * Derives display values for a pending order's coupon from either an internal coupon-cost record
 * or a third-party coupon record. When both records are null, resolveAmount returns null and the
 * string resolvers return an empty string. resolveAmount checks the third-party record first,
 * while cashier, name and date prefer the coupon cost. Stored coupon JSON is parsed with a Gson
 * that registers GenericTypeAdapter for SdkPromotionCoupon.
 */
package app.order2

import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.db.CashierDao

import com.google.gson.Gson

import java.math.BigDecimal

class PendingCouponFormatter {

    /**
     * This instance parses promotionCouponStr in resolveCouponName and parseCoupon, while amounts
     * use the shared Gson from JsonUtil.
     */
    private val gson: Gson = JsonUtil.newGsonBuilder().apply {
        registerTypeAdapter(SdkPromotionCoupon::class.java, JsonUtil.GenericTypeAdapter(SdkPromotionCoupon::class.java))
    }.create()

    fun resolveAmount(couponCost: PendingOrderCouponCost?, thirdPartyCoupon: PendingOrderThirdCouponInfo?): BigDecimal? {
        return when {
            thirdPartyCoupon != null -> {
                val prepareCoupon = GsonHolder.getGson().fromJson(
                    thirdPartyCoupon.commonCouponItem,
                    PrepareCouponResponseDTO::class.java
                )
                // The amount is the totalAmount of the stored commonCouponItem JSON.
                prepareCoupon.totalAmount
            }
            couponCost != null -> couponCost.paidAmount
            else -> null
        }
    }

    fun resolveCashierName(couponCost: PendingOrderCouponCost?, thirdPartyCoupon: PendingOrderThirdCouponInfo?): String {
        val cashierUid = when {
            couponCost != null -> couponCost.cashierUid
            thirdPartyCoupon != null -> thirdPartyCoupon.cashierUid
            else -> 0L
        }
        // A uid of 0, whether stored or used because both records are missing, skips the query and
        // yields an empty name, as does a uid with no matching cashier.
        if (cashierUid != 0L) {
            val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
            if (!cashiers.isNullOrEmpty()) {
                return cashiers[0].name
            }
        }
        return ""
    }

    fun resolveCouponName(couponCost: PendingOrderCouponCost?, thirdPartyCoupon: PendingOrderThirdCouponInfo?): String {
        return when {
            couponCost != null -> {
                // Shown as the name followed by the code in parentheses.
                val coupon = gson.fromJson(couponCost.promotionCouponStr, SdkPromotionCoupon::class.java)
                "${coupon.name}(${coupon.code})"
            }
            thirdPartyCoupon != null -> "${thirdPartyCoupon.caption}(${thirdPartyCoupon.code})"
            else -> ""
        }
    }

    fun parseCoupon(couponCost: PendingOrderCouponCost): SdkPromotionCoupon {
        return gson.fromJson(couponCost.promotionCouponStr, SdkPromotionCoupon::class.java)
    }

    fun resolveConsumeDate(couponCost: PendingOrderCouponCost?, thirdPartyCoupon: PendingOrderThirdCouponInfo?): String {
        // Falls back to the third-party date when the cost record is missing or its date is null.
        return couponCost?.consumeDate ?: thirdPartyCoupon?.consumeDate ?: ""
    }
}

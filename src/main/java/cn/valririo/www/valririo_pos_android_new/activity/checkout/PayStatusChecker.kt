package cn.valririo.www.valririo_pos_android_new.activity.checkout

import api.CouponApi
import cn.valririo.www.util.calculateCoupons
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * Coupon checks of the pay flow: whether checkout may go on, and the re-calculation of the
 * prepared (V2) coupons as the payment of their pay method.
 */
object PayStatusChecker {

    /** False while a coupon pay method is chosen but no coupon was used yet (the coupon entry opens). */
    @JvmStatic
    fun canPay(payFragment: PayFragment): Boolean = payFragment.ensureCouponUsed()

    /** Calculates the prepared coupons against the sale for the pay method; the sale is recalculated on success. */
    @JvmStatic
    fun applyCouponPayment(activity: BaseActivity, payMethodCode: Int) {
        val coupons = CouponApi.usedPrepareCoupons ?: return
        if (coupons.isEmpty()) return
        activity.showLoadingDefault()
        calculateCoupons(ArrayList(coupons), payMethodCode, "") { code, msg ->
            activity.dismissLoading()
            if (code != 0 && msg != null) {
                activity.showToast(msg)
            }
        }
    }
}

/*
 * Handles the result of the third-party coupon confirmation screen. On RESULT_OK it records the
 * chosen coupon as pending in the current session's selling data; on any other code it stores
 * nothing.
 */
package app.coupon

import android.app.Activity
import android.content.Intent
import app.config.RamStatic
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import coupon.clearPendingState
import java.math.BigDecimal

/**
 * 第三方券确认结果回调：确认时记录待用券，否则交由外层处理
 *
 * - couponCode：选中的第三方券编码
 * - detail：券详情（包含最大消费等）
 */
internal class PrepareCouponCallback(
    private val couponCode: String,
    private val detail: ThirdCouponSuitableDetail,
) : (Int, Intent?) -> Unit {

    override fun invoke(resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val resultAmount = intent!!.getSerializableExtra("data") as BigDecimal
            // The pending coupon pairs the selected code with the detail's maximum consumption,
            // and replaces any pending coupon set earlier.
            RamStatic.session.sellingData.prepareCoupon = PrepareCoupon(couponCode, detail.maxConsume)
        } else {
            // A cancel stores nothing and clears the pending scan state.
            clearPendingState()
        }
    }
}

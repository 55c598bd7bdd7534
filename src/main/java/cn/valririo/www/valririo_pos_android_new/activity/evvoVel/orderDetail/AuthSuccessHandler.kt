/*
 * Callback for the auth dialog. When a cashier is verified, it marks refunds as authorized on the
 * activity and then reruns the dish quantity edit. Cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

/**
 * Auth dialog result handler.
 */
class AuthSuccessHandler(
    private val activity: EvvoVelOrderDetailActivity,
) : AuthDialogFragment.AuthCallback {

    override fun onVerified(cashier: SdkCashier) {
        // The flag is set first, so it is already in place when editDishQuantity runs next.
        activity.setRefundAuthorized(true)
        activity.editDishQuantity()
    }

    /**
     * Cancelling leaves the authorization flag and the dish quantities unchanged.
     */
    override fun onCancel() {
    }
}

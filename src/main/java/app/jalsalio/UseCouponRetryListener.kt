/*
 * Dialog callback for failed batch coupon use; onResult reruns useAllOuterCoupons with the stored
 * ticket uid and callBack.
 */
package app.jalsalio

import android.content.Intent
import app.adyen.useAllOuterCoupons
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class UseCouponRetryListener(
    private val activity: BaseActivity,
    private val ticketUid: Long,
    private val callBack: () -> Unit
) : BaseDialogFragment.DialogCallback {
    /**
     * Only this path restarts the round; onConfirmed and onCancelled do nothing.
     */
    override fun onResult(data: Intent?) {
        activity.useAllOuterCoupons(ticketUid, callBack)
    }

    override fun onConfirmed() {
    }

    override fun onCancelled() {
    }

}

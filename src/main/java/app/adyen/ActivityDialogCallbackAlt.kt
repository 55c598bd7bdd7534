/*
 * Forwards any dialog result to the activity's useAllOuterCoupons with the stored uid and onDone,
 * while confirm and cancel do nothing.
 */
package app.adyen

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class ActivityDialogCallbackAlt internal constructor(
    private val activity: BaseActivity,
    private val uid: Long,
    private val onDone: () -> Unit
) : BaseDialogFragment.DialogListener {
    override fun onResult(data: Intent?) {
        activity.useAllOuterCoupons(uid, onDone)
    }
    override fun onConfirmed() {}
    override fun onCancelled() {}
}

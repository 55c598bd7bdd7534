package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

/**
 * Dialog callback that sends the login activity on to its main activity for every outcome, whether
 * result, confirm or cancel, so the dialog's answer never changes where the user goes next.
 */
internal class ReturnToLoginCallback(
    private val activity: cn.valririo.www.valririo_pos_android_new.activity.loginout.BaseLoginActivity
) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        activity.enterMainActivity()
    }

    override fun onConfirmed() {
        activity.enterMainActivity()
    }

    override fun onCancelled() {
        activity.enterMainActivity()
    }
}

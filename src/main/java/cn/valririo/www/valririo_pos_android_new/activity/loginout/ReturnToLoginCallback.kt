package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

internal class ReturnToLoginCallback(
    private val activity: cn.valririo.www.valririo_pos_android_new.activity.loginout.BaseLoginActivity
) : BaseDialogFragment.DialogCallback {
    override fun onResult(data: Intent?) {
        BaseLoginActivity.enterMainFromLogin(activity)
    }

    override fun onConfirmed() {
        BaseLoginActivity.enterMainFromLogin(activity)
    }

    override fun onCancelled() {
        BaseLoginActivity.enterMainFromLogin(activity)
    }
}

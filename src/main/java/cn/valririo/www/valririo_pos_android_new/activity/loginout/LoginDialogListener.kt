package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.content.Intent
import settings.AppSettings
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

/**
 * Dialog callback that acts only on a result, where it sets the cs version update setting to
 * false; cancel and confirm do nothing.
 */
internal class LoginDialogListener : BaseDialogFragment.DialogCallback {
    override fun onCancelled() {}
    override fun onConfirmed() {}
    override fun onResult(data: Intent?) {
        AppSettings.setCsVersionUpdate(false)
    }
}

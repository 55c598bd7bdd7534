/*
 * Closes the given ScaleDeviceSettingActivity through finishActivity whatever the dialog reports:
 * a result, a cancel or a confirm all end the screen, and any returned Intent is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class ScaleDeviceSettingCallback(private val activity: ScaleDeviceSettingActivity) : BaseDialogFragment.DialogListener {
    override fun onResult(data: Intent?) {
        activity.finishActivity()
    }

    override fun onCancelled() {
        activity.finishActivity()
    }

    override fun onConfirmed() {
        activity.finishActivity()
    }
}

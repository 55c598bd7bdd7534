/*
 * Implements the dialog listener with empty cancel, confirm and result handlers, so every dialog
 * outcome is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class NoOpCallback internal constructor() : BaseDialogFragment.DialogListener {
    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }

    override fun onResult(data: Intent?) {
    }
}

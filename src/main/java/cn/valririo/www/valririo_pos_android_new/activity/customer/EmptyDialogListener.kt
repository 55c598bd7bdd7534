/*
 * Implements all three BaseDialogFragment callbacks as no-ops, for dialogs whose outcome needs no
 * handling. Any data passed to onResult is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class EmptyDialogListener : BaseDialogFragment.DialogCallback {

    override fun onConfirmed() {
        // nothing
    }

    override fun onCancelled() {
        // nothing
    }

    override fun onResult(data: Intent?) {
        // nothing
    }

}

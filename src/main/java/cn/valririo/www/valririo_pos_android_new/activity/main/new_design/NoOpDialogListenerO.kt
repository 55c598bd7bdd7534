/*
 * Dialog listener whose confirm, cancel and result callbacks all do nothing, for dialogs whose
 * outcome needs no handling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class NoOpDialogListenerO internal constructor() : BaseDialogFragment.DialogListener {
    override fun onConfirmed() {
        //NOOP
    }

    override fun onCancelled() {
       //NOOP
    }

    override fun onResult(data: Intent?) {
        //NOOP
    }
}

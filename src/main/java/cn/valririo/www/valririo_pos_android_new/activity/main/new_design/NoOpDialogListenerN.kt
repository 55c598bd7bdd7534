/*
 * Dialog listener that ignores every event: the confirm, cancel and result callbacks all return
 * without doing anything.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.content.Intent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class NoOpDialogListenerN internal constructor() : BaseDialogFragment.DialogListener {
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

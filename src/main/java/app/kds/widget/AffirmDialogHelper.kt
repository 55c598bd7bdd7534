/*
 * Shows an operation-tip dialog asking the user to affirm the action named by affirmStr, and
 * passes the confirm Intent to the given AffirmCallback.
 */
package app.kds.widget

import android.content.Context
import android.content.Intent
import cn.valririo.www.mo.kds.AffirmCallback
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

object AffirmDialogHelper {
    fun showAffirmDialog(context: Context, affirmStr: String, affirmCallback: AffirmCallback) {
        val dialog = DialogOperateTip.create(context)
        dialog.show()
        dialog.setCallback(object : BaseDialog.ActionCallback {
            override fun onConfirm(data: Intent?) {
                affirmCallback.onAffirmed(data)
            }

            // Cancel does nothing, so the callback only ever hears about confirmations.
            override fun onCancel() {

            }
        })
        dialog.setInfo(context.getString(R.string.action_affirm, affirmStr))
    }
}

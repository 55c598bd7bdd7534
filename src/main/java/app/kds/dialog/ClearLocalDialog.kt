/*
 * Shows a cancel/confirm dialog that wipes the locally cached orders only when confirm is pressed
 * twice within two seconds. Cancel sets a null result and closes. A completed clear calls
 * LocalCacheCleaner, shows a toast, posts a TypeCode event on the shared bus and dismisses. The
 * view binding is created in onCreate, so the handlers that use it work only after the dialog has
 * been created.
 */
package app.kds.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import app.kds.widget.BaseDialog
import app.kds.widget.TypeCode
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.databinding.DialogControlOkFunListBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import kitchen.display.LocalCacheCleaner

class ClearLocalDialog(context: Context) : BaseDialog(context, R.style.customerDialog) {

    /**
     * Time of the confirm press that armed the clear. Its value of 0 puts the first press far
     * outside the two-second window, so that press only arms it.
     */
    private var lastBackPressMillis: Long = 0L
    private lateinit var binding: DialogControlOkFunListBinding

    companion object {
        /**
         * Returns null when no context is given, so callers must handle a missing dialog.
         */
        fun createDialog(context: Context?): ClearLocalDialog? {
            return context?.let { ClearLocalDialog(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogControlOkFunListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyDialogLayout(this)

        // The focus request is queued with post so it runs after the content view has been set.
        // Initial focus goes to cancel, not to the destructive confirm.
        binding.cancelTv.post {
            requestInputFocus(this)
        }
        binding.cancelTv.setOnClickListener {
            onCancelClick(this, it)
        }
        binding.confirmTv.setOnClickListener {
            onConfirmClick(this, it)
        }
    }

    private fun requestInputFocus(dialog: ClearLocalDialog) {
        dialog.binding.cancelTv.requestFocus()
    }

    private fun onCancelClick(dialog: ClearLocalDialog, view: View) {
        dialog.setResult(null)
        dialog.dismiss()
    }

    private fun onConfirmClick(dialog: ClearLocalDialog, view: View) {
        dialog.clearLocalOrders()
    }

    private fun clearLocalOrders() {
        // For example, a first press at t=10000 stores 10000. A second press at 11500, which is
        // 1500 ms later, clears. A press at 12500 only re-arms the window and stores 12500.
        if (System.currentTimeMillis() - lastBackPressMillis > 2000L) {
            showToast("再按一次清空本地单据")
            lastBackPressMillis = System.currentTimeMillis()
        } else {
            LocalCacheCleaner.clearLocalOrders()
            showToast("已清空本地单据")
            // Posts the event on the shared bus before dismissing, so subscribers learn of the
            // clear while the dialog is still up.
            BusProvider.getInstance().post(TypeCode(8883))
            dismiss()
        }
    }
}

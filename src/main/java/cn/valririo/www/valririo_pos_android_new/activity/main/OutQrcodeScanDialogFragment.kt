/*
 * Shows a dialog that waits for a scan and returns the result through the dialog listener. On
 * creation it registers on the event bus and, on devices accepted by DeviceUtil.isSunmiMiniDevice,
 * resets the shared scanner. An InputEvent with type 7 and resultType 3 dismisses the dialog and
 * hands the event data to onResult as the "code" extra. The close button dismisses it and calls
 * onConfirmed instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.otto.Subscribe
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.config.DeviceUtil

/**
 * 弹窗式二维码扫描，扫描结果通过 InputEvent 获取后回传
 */
class OutQrcodeScanDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.dialog_out_qrcode_scan, null, false)

        // Registered here, so scan events can arrive as soon as the dialog exists.
        registerBus()

        contentView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onConfirmed()
        }

        if (DeviceUtil.isSunmiMiniDevice()) {
            initScanner(contentView)
        }

        dialog.setContentView(contentView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, when the window exists: a fixed width from dialog_width_auth and a
        // height that wraps the content.
        dialog!!.window!!.apply {
            setLayout(
                getDimenPixelSize(R.dimen.dialog_width_auth),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun initScanner(view: View) {
        ManagerApp.scanner.reset()
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        val type = event.type
        val code = event.data

        // Only this type and result-type pair is handled, and every other input event is ignored.
        if (type == 7 && event.resultType == 3) {
            // The dialog is dismissed before the listener receives the Intent carrying the code.
            dismissAllowingStateLoss()
            val intent = Intent().apply {
                putExtra("code", code)
            }
            listener?.onResult(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): OutQrcodeScanDialogFragment {
            return OutQrcodeScanDialogFragment()
        }
    }
}

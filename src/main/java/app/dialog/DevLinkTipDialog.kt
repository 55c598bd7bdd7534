/*
 * Tells the user whether the device link succeeded. It reads GestureLogRepository.devLinkMade once
 * when the dialog is created and sets the icon state, message text and help text from it; the OK
 * button only closes the dialog.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.kitchen.BaseDialog
import app.kds.widget.GestureLogRepository
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 设备连接提示对话框
 * 显示连接成功/失败信息，失败时显示帮助信息
 */
class DevLinkTipDialog(context: Context?) : BaseDialog(context, R.style.customerDialog) {


    companion object {
        fun create(context: Context?): DevLinkTipDialog? {
            return if (context == null) null else DevLinkTipDialog(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_make_dev_link_tip)
        applyDialogLayout(this)

        // Activated marks success on the icon, so its appearance can follow the link state.
        findViewById<ImageView>(ViewIds.make_dev_link_iv).isActivated = GestureLogRepository.devLinkMade
        // The flag is read only here, so a later change is not shown until the dialog is created
        // again.
        if (GestureLogRepository.devLinkMade) {
            findViewById<TextView>(ViewIds.link_msg_tv).text = context.getString(R.string.make_dev_link_success)
            findViewById<TextView>(ViewIds.help_msg_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.link_msg_tv).text = context.getString(R.string.make_dev_link_error)
            // The help text is shown only on failure and is set visible explicitly, so the
            // layout's default visibility does not matter.
            findViewById<TextView>(ViewIds.help_msg_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.help_msg_tv).text =
                context.getString(R.string.make_dev_link_error_help)
        }

        findViewById<TextView>(ViewIds.ok_tv).setOnClickListener { dismiss() }
    }



}

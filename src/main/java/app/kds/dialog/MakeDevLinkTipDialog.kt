/*
 * Shows a one-button tip reporting whether a device link was made, reading the flag from
 * GestureLogRepository when the dialog is created. On failure an extra help text is shown, and the
 * OK button only dismisses the dialog.
 */
package app.kds.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import app.kds.widget.BaseDialog
import app.kds.widget.GestureLogRepository
import cn.valririo.www.valririo_pos_android_new.databinding.DialogMakeDevLinkTipBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class MakeDevLinkTipDialog(context: Context) : BaseDialog(context, R.style.customerDialog) {

    private lateinit var binding: DialogMakeDevLinkTipBinding

    companion object Factory {
        /**
         * Returns null instead of failing when no context is given, so callers must null-check
         * before showing.
         */
        fun create(context: Context?): MakeDevLinkTipDialog? {
            if (context == null) {
                return null
            }
            return MakeDevLinkTipDialog(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMakeDevLinkTipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow(this)
        // The icon's activated state follows the same flag that selects the texts below.
        binding.makeDevLinkIv.isActivated = GestureLogRepository.devLinkMade
        if (GestureLogRepository.devLinkMade) {
            binding.linkMsgTv.text = mContext.getString(R.string.make_dev_link_success)
            binding.helpMsgTv.visibility = View.GONE
        } else {
            binding.linkMsgTv.text = mContext.getString(R.string.make_dev_link_error)
            binding.helpMsgTv.visibility = View.VISIBLE
            binding.helpMsgTv.text = mContext.getString(R.string.make_dev_link_error_help)
        }
        binding.okTv.setOnClickListener { dismiss() }
    }
}
